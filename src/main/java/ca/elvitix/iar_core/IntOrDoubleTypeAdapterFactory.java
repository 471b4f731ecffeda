/*
 * Gson factory letting Integer and int fields read JSON numbers that carry a fractional part.
 */
package ca.elvitix.iar_core;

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
        // Returning null for other types lets Gson try its next factory.
        if (rawType != Integer.class && rawType != int.class) {
            return null;
        }
        return new TypeAdapter<T>() {
            @Override public void write(JsonWriter out, T value) throws IOException {}
            // A double outside int range saturates on intValue(), so 3e10 becomes 2147483647;
            // non-numeric text still throws.
            @Override public T read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    // nextInt() already accepts whole values like 4.0 and quoted numbers; when it
                    // fails it keeps the value buffered, so nextDouble() rereads it.
                    return (T) Integer.valueOf(in.nextInt());
                } catch (NumberFormatException ignored) {
                    // When nextInt() does not give an integer string, the value is read via nextDouble() as a
                    // double and truncated toward zero, so 2.7 gives 2 and -2.7 gives -2.
                    return (T) Integer.valueOf(Double.valueOf(in.nextDouble()).intValue());
                }
            }
        };
    }
}
