/*
 * Calls each handler's run() directly and then checks the PushSubscriptionManager singleton, which
 * both tests share, so each test uses its own message id.
 */
package com.vivo.push.command;

import static org.junit.Assert.assertEquals;

import com.vivo.push.PushSubscriptionManager;
import com.vivo.push.message.TagAliasMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TagAliasCommandHandlerTest {

    @Test
    public void tagAndAliasCommandAddsBothAndTheAliasTimeoutWins() {
        TagAliasMessage message = new TagAliasMessage("m1",
                List.of("tag/painter", "ali/ann", "other"), List.of("tag/old"), 3000);
        new TagAliasCommandHandler(message).run();

        PushSubscriptionManager manager = PushSubscriptionManager.getInstance();
        // The test expects the "tag/" and "ali/" prefixes to be stripped, and the unprefixed
        // "other" to reach neither set.
        assertEquals(Set.of("painter"), manager.getTags());
        assertEquals(Set.of("ann"), manager.getAliases());
        assertEquals(Integer.valueOf(3000), manager.getTimeout("m1"));
    }

    @Test
    public void deletingTagsFixesTheTimeout() {
        new TagAliasCommandHandler(new TagAliasMessage("m2", null, List.of("tag/old"), 3000)).run();
        // Because the message has tags to delete, the test expects a timeout of 10000 here, not
        // the 3000 the message carries.
        assertEquals(Integer.valueOf(10000), PushSubscriptionManager.getInstance().getTimeout("m2"));
    }
}
