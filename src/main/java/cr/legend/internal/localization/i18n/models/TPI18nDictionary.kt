/*
 * Holds a translation map with the timestamp it was stamped with, and moves it through Android
 * Parcels and Moshi JSON. Writing and reading a Parcel share one layout: the timestamp, the entry
 * count, then each key followed by its value. Changing one side without the other corrupts every
 * field after it.
 */
package cr.legend.internal.localization.i18n.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * These defaults apply when the object is built from Kotlin, or when the JSON adapter's mask
 * leaves a field unset.
 */
@JsonClass(generateAdapter = true)
class TPI18nDictionary constructor (
    @Json(name = "mLastTimestamp") val lastTimestamp: Long = System.currentTimeMillis(),
    @Json(name = "mMap") var map: Map<String, String> = HashMap()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(lastTimestamp)
            map.let {
                writeInt(it.size)
                it.forEach { me ->
                    writeString(me.key)
                    writeString(me.value)
                }
            }
        }
    }

    internal class DictionaryCreator : Parcelable.Creator<TPI18nDictionary> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): TPI18nDictionary {
            val lastTimestamp = source.readLong()
            val size = source.readInt()
            val map = LinkedHashMap<String?, String?>(size)
            // Runs size times, and not at all for zero, which gives an empty map; in each pass the
            // key is read before the value, matching writeToParcel.
            for (i in 1..size)
                map[source.readString()] = source.readString()
            return TPI18nDictionary(lastTimestamp, map as Map<String, String>)
        }

        override fun newArray(size: Int): Array<TPI18nDictionary?> {
            return Array<TPI18nDictionary?>(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TPI18nDictionary> = DictionaryCreator()
    }
}
