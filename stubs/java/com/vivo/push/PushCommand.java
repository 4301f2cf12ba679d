// Stand-in for the vivo push SDK (not served here): a command sent by the push service.
package com.vivo.push;

public class PushCommand {

    private final String messageId;

    public PushCommand(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
