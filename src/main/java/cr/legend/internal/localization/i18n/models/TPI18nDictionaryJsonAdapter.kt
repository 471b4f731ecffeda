/*
 * Reads and writes TPI18nDictionary as a JSON object with the names mLastTimestamp and mMap,
 * handing each value to a Moshi adapter that is built once per instance. While reading, a bit mask
 * records which of the two names appeared. When both did, the primary constructor is called.
 * Otherwise the Kotlin default-arguments constructor is called through reflection, so each missing
 * field takes its declared default.
 */
package cr.legend.internal.localization.i18n.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TPI18nDictionaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TPI18nDictionary>() {
    @Volatile
    private var constructorRef:
            Constructor<TPI18nDictionary>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "mLastTimestamp",
        "mMap"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "lastTimestamp")

    private val mapAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(MutableMap::class.java,
                String::class.java, String::class.java
            ),
            emptySet(), "map")

    override fun toString(): String {
        return buildString(
            capacity = 38)
        { append("GeneratedJsonAdapter(").append("TPI18nDictionary").append(')') }
    }

    override fun fromJson(reader: JsonReader): TPI18nDictionary {
        var lastTimestamp = 0L
        var mMap: Map<String, String>? = null
        reader.beginObject()
        // Starts with every bit set; bit 0 stands for the timestamp and bit 1 for the map, and
        // each bit is cleared once its name is read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mask0 = mask0 and (4294967294L).toInt()
                    // A JSON null here throws rather than falling back to the default timestamp.
                    lastTimestamp = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastTimestamp", "mLastTimestamp", reader)

                }
                1 -> {
                    mask0 = mask0 and (4294967293L).toInt()
                    mMap = this.mapAdapter.fromJson(reader)
                    if (mMap == null)
                        throw Util.unexpectedNull("map", "mMap", reader)
                }
            }
        }
        reader.endObject()
        // With both bits cleared the mask is -4. If only mLastTimestamp arrived, the mask stays
        // -2, bit 1 remains set, and the map falls back to an empty HashMap.
        return if (mask0 == ((4294967292L).toInt())) {
            TPI18nDictionary(
                lastTimestamp = lastTimestamp,
                map = mMap as Map<String, String>,
            )
        } else {
            // The constructor is looked up once and then cached; threads racing here may each look
            // it up, and the last write wins.
            val localConstructorRef = this.constructorRef
                ?: TPI18nDictionary::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    MutableMap::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // The mask tells the synthetic constructor which arguments to replace with defaults,
            // and the trailing null fills its marker parameter.
            localConstructorRef.newInstance(
                lastTimestamp,
                mMap,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TPI18nDictionary?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("mLastTimestamp")
        this.longAdapter.toJson(writer, value.lastTimestamp)
        writer.name("mMap")
        this.mapAdapter.toJson(writer, value.map)
        writer.endObject()
    }

}
