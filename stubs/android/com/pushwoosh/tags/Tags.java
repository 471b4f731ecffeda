package com.pushwoosh.tags;

/**
 * Stand-in for the Pushwoosh SDK's Tags factory (not served by the registry).
 */
public final class Tags {
    private Tags() {
    }

    public static TagsBundle stringTag(String key, String value) {
        return new TagsBundle(key, value);
    }
}
