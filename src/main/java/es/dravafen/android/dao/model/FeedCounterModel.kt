/*
 * Carries a counter's title, date and a nullable enabled flag. It is parcelled as two strings
 * followed by a boxed value, so the flag keeps its null state across the round trip.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class FeedCounterModel(var title: String? = null, var date: String? = null, var enabled: Boolean? = false) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(date)
        // enabled may be null; writeValue writes null as is.
        writeValue(enabled)

    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedCounterModel> = object : Parcelable.Creator<FeedCounterModel> {
            override fun createFromParcel(source: Parcel): FeedCounterModel = FeedCounterModel(source)
            override fun newArray(size: Int): Array<FeedCounterModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Treats a null flag as disabled, so both null and false give false.
     */
    fun isEnabled(): Boolean {
        if(enabled!=null)
            if(enabled!!){
                return true
            }

        return false
    }
}
