/*
 * Handles a tag and alias command by sorting the message's add and delete items into tag and alias
 * lists by prefix and then scheduling up to two background tasks. Tags are handled first, then
 * aliases; each side runs only when it has something to add or delete. Each side records added
 * names with PushSubscriptionManager, sets a timeout for the message id, and hands its add list,
 * delete list, timeout and message id to a TagSetTask or AliasSetTask on PushTaskExecutor.
 */
package com.vivo.push.command;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSubscriptionManager;
import com.vivo.push.PushTaskExecutor;
import com.vivo.push.message.TagAliasMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签和别名命令处理
 */
final class TagAliasCommandHandler extends PushCommandHandler {

    TagAliasCommandHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        // The cast throws ClassCastException if any other command type reaches this handler.
        TagAliasMessage tagAliasMessage = (TagAliasMessage) pushCommand;
        List<String> addItems = tagAliasMessage.getAddItems();
        List<String> delItems = tagAliasMessage.getDeleteItems();

        List<String> addTags = new ArrayList<String>();
        List<String> addAlias = new ArrayList<String>();
        List<String> delTags = new ArrayList<String>();
        List<String> delAlias = new ArrayList<String>();

        int timeoutTime = tagAliasMessage.getTimeoutTime();
        String messageId = tagAliasMessage.getMessageId();

        // Either list may be null; a null list simply contributes nothing.
        if (addItems != null) {
            for (String key : addItems) {

                // Items carry a "tag/" or "ali/" prefix that is stripped; items with neither
                // prefix are dropped. replace removes every occurrence, so "tag/a/tag/b" becomes
                // "a/b".
                if (key.startsWith("tag/")) {
                    addTags.add(key.replace("tag/", ""));

                } else if (key.startsWith("ali/")) {
                    addAlias.add(key.replace("ali/", ""));
                }
            }
        }

        if (delItems != null) {
            for (String key : delItems) {

                if (key.startsWith("tag/")) {
                    delTags.add(key.replace("tag/", ""));

                } else if (key.startsWith("ali/")) {
                    delAlias.add(key.replace("ali/", ""));
                }
            }
        }

        // Deletions alone still schedule the task; only additions are recorded with the
        // subscription manager first.
        if (addTags.size() > 0 || delTags.size() > 0) {
            if (addTags.size() > 0) {
                PushSubscriptionManager.getInstance().addTags(addTags);
            }
            // While any tag is being deleted, the timeout stored for the message id is fixed at
            // 10000 instead of the message's own value, though the task itself still receives
            // timeoutTime.
            PushSubscriptionManager.getInstance().setTimeout(tagAliasMessage.getMessageId(), delTags.size() > 0 ? 10000 : timeoutTime);

            PushTaskExecutor.execute(new TagSetTask(
                    this,
                    timeoutTime,
                    addTags,
                    delTags,
                    messageId
            ));
        }

        if (addAlias.size() > 0 || delAlias.size() > 0) {
            if (addAlias.size() > 0) {
                PushSubscriptionManager.getInstance().addAliases(addAlias);
            }
            // The alias side always uses the message's own timeout for the same message id; when
            // both sides run, this call comes after the tag side's call for that id.
            PushSubscriptionManager.getInstance().setTimeout(tagAliasMessage.getMessageId(), timeoutTime);

            PushTaskExecutor.execute(new AliasSetTask(
                    this,
                    timeoutTime,
                    addAlias,
                    delAlias,
                    messageId
            ));
        }
    }
}
