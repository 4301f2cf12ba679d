// Stand-in for the vivo push SDK (not served here): keeps this device's tags, aliases and the
// timeout of each pending command.
package com.vivo.push;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushSubscriptionManager {

    private static final PushSubscriptionManager instance = new PushSubscriptionManager();

    private final Set<String> tags = new LinkedHashSet<>();
    private final Set<String> aliases = new LinkedHashSet<>();
    private final Map<String, Integer> timeouts = new HashMap<>();

    public static PushSubscriptionManager getInstance() {
        return instance;
    }

    public synchronized void addTags(List<String> added) {
        tags.addAll(added);
    }

    public synchronized void addAliases(List<String> added) {
        aliases.addAll(added);
    }

    public synchronized void setTimeout(String messageId, int timeout) {
        timeouts.put(messageId, timeout);
    }

    public synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    public synchronized Set<String> getAliases() {
        return new LinkedHashSet<>(aliases);
    }

    public synchronized Integer getTimeout(String messageId) {
        return timeouts.get(messageId);
    }
}
