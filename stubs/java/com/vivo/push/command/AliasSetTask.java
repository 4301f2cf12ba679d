// Stand-in for the vivo push SDK (not served here): reports a alias change to the push service, a
// host that is not rebuilt, so the change is only logged.
package com.vivo.push.command;

import android.util.Log;

import java.util.List;

final class AliasSetTask implements Runnable {

    private final List<String> addAliases;
    private final List<String> deleteAliases;
    private final String messageId;

    AliasSetTask(PushCommandHandler handler, int timeout, List<String> addAliases, List<String> deleteAliases, String messageId) {
        this.addAliases = addAliases;
        this.deleteAliases = deleteAliases;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Log.i("AliasSetTask", messageId + ": add " + addAliases + ", delete " + deleteAliases);
    }
}
