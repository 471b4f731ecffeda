package com.pushwoosh;

import com.pushwoosh.tags.TagsBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Pushwoosh SDK (not served by the registry): it keeps the registration state and
 * the tags sent, in memory, and talks to no server.
 */
public final class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();
    public boolean registered;
    public final Map<String, Object> tags = new HashMap<>();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
        registered = true;
    }

    public void unregisterForPushNotifications() {
        registered = false;
    }

    public void sendTags(TagsBundle tagsBundle) {
        tags.putAll(tagsBundle.toMap());
    }
}
