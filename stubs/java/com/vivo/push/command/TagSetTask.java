// Stand-in for the vivo push SDK (not served here): reports a tag change to the push service, a
// host that is not rebuilt, so the change is only logged.
package com.vivo.push.command;

import android.util.Log;

import java.util.List;

final class TagSetTask implements Runnable {

    private final List<String> addTags;
    private final List<String> deleteTags;
    private final String messageId;

    TagSetTask(PushCommandHandler handler, int timeout, List<String> addTags, List<String> deleteTags, String messageId) {
        this.addTags = addTags;
        this.deleteTags = deleteTags;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Log.i("TagSetTask", messageId + ": add " + addTags + ", delete " + deleteTags);
    }
}
