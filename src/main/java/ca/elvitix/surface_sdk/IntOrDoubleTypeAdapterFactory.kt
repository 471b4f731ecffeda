/*
 * Gson factory that gives a lenient adapter to boxed and primitive Int, so fractional JSON numbers
 * are truncated instead of rejected. Every other type gets null, so Gson tries its remaining
 * factories.
 */
package ca.elvitix.surface_sdk

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class IntOrDoubleTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson?, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType as Class<T>
        return when (rawType) {
            Int::class.javaObjectType, Int::class.javaPrimitiveType -> IntOrDoubleTypeAdapter() as TypeAdapter<T>
            else -> null
        }
    }

    class IntOrDoubleTypeAdapter : TypeAdapter<Any>() {
        override fun write(out: JsonWriter?, value: Any?) {
        }

        // Reads an int, falling back to truncating a double value
        override fun read(input: JsonReader?): Any? {
            // A JSON null is consumed and returned as null rather than passed to nextInt.
            if (input?.peek() == JsonToken.NULL) {
                input?.nextNull()
                return null
            }
            // For 3.7, nextInt throws NumberFormatException but leaves the value buffered, so
            // nextDouble rereads it and toInt gives 3. For -3.7 the result is -3.
            return try {
                input?.nextInt()
            } catch (e: NumberFormatException) {
                (input?.nextDouble() as Double).toInt()
            }
        }
    }
}
