/*
 * Gson factory that maps JSON numbers, including ones with decimals, onto Integer and int fields.
 */
package com.sellazo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntOrDoubleTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        // Any non-integer type gets null, which tells Gson this factory does not handle it.
        if (rawType != Integer.class && rawType != int.class) {
            return null;
        }
        return new TypeAdapter<T>() {
            @Override public void write(JsonWriter out, T value) throws IOException {}
            @Override public T read(JsonReader in) throws IOException {
                // Consuming the null token keeps the reader positioned at the next value.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    // Exact values such as 7 or 7.0 return here; 7.5 makes nextInt() throw while
                    // leaving the token unconsumed, and a fallback result past int range clamps,
                    // so 1e12 gives 2147483647.
                    return (T) Integer.valueOf(in.nextInt());
                } catch (NumberFormatException ignored) {
                    // This fallback runs when nextInt() gives no integer string: nextDouble() is parsed as a
                    // double and truncated toward zero, so 3.9 becomes 3.
                    return (T) Integer.valueOf(Double.valueOf(in.nextDouble()).intValue());
                }
            }
        };
    }
}
