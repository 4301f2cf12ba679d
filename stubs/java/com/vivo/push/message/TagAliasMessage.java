// Stand-in for the vivo push SDK (not served here): a command that adds or deletes tags and
// aliases, each item prefixed "tag/" or "ali/".
package com.vivo.push.message;

import com.vivo.push.PushCommand;

import java.util.List;

public class TagAliasMessage extends PushCommand {

    private final List<String> addItems;
    private final List<String> deleteItems;
    private final int timeoutTime;

    public TagAliasMessage(String messageId, List<String> addItems, List<String> deleteItems, int timeoutTime) {
        super(messageId);
        this.addItems = addItems;
        this.deleteItems = deleteItems;
        this.timeoutTime = timeoutTime;
    }

    public List<String> getAddItems() {
        return addItems;
    }

    public List<String> getDeleteItems() {
        return deleteItems;
    }

    public int getTimeoutTime() {
        return timeoutTime;
    }
}
