// Stand-in for the vivo push SDK (not served here): runs one command through its handler.
package com.vivo.push.command;

import com.vivo.push.PushCommand;

public abstract class PushCommandHandler implements Runnable {

    private final PushCommand pushCommand;

    protected PushCommandHandler(PushCommand pushCommand) {
        this.pushCommand = pushCommand;
    }

    @Override
    public void run() {
        execute(pushCommand);
    }

    protected abstract void execute(PushCommand pushCommand);
}
