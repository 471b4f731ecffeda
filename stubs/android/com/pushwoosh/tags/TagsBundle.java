package com.pushwoosh.tags;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Pushwoosh SDK's TagsBundle (not served by the registry): the tags of one
 * sendTags call.
 */
public final class TagsBundle {
    private final Map<String, Object> tags = new HashMap<>();

    TagsBundle(String key, Object value) {
        tags.put(key, value);
    }

    public Map<String, Object> toMap() {
        return new HashMap<>(tags);
    }
}
