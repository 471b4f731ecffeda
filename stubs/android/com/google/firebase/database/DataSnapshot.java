package com.google.firebase.database;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the Realtime Database's DataSnapshot (the Firebase Realtime Database is not served by the registry): a node's value, mapped to a class by its
 * properties, each under its name or the {@link PropertyName} on its field or getter.
 */
public class DataSnapshot {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new PropertyNames()).create();
    private final String path;
    private final JsonElement value;

    DataSnapshot(String path, JsonElement value) {
        this.path = path;
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null || value.isJsonNull()) return null;
        try {
            return GSON.fromJson(value, valueType);
        } catch (JsonParseException e) {
            throw new DatabaseException("Can't convert the node " + path + " to " + valueType.getName() + ": " + e.getMessage());
        }
    }

    private static final class PropertyNames implements FieldNamingStrategy {
        @Override
        public String translateName(Field f) {
            PropertyName name = f.getAnnotation(PropertyName.class);
            if (name != null) return name.value();
            String n = f.getName();
            String suffix = Character.toUpperCase(n.charAt(0)) + n.substring(1);
            for (String getter : new String[]{"get" + suffix, "is" + suffix}) {
                try {
                    Method m = f.getDeclaringClass().getDeclaredMethod(getter);
                    name = m.getAnnotation(PropertyName.class);
                    if (name != null) return name.value();
                } catch (NoSuchMethodException ignored) {
                    // no such getter: the field's own name stands
                }
            }
            return n;
        }
    }
}
