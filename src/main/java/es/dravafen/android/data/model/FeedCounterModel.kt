/*
 * Holds a title, a date and a nullable enabled flag for a feed counter and carries them through a
 * Parcel, with the creator reading the fields back in the same order they are written.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class FeedCounterModel(
    var title: String? = null,
    var date: String? = null,
    var enabled: Boolean? = false
) : Parcelable {

    val isEnabled: Boolean
        get() = enabled == true

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(date)
        // A non-null flag takes two ints because the lambda writes the presence marker 1 before
        // returning the value, so true writes 1,1 and null writes a single 0.
        parcel.writeInt(enabled.let {
            if (it == null) 0 else {
                parcel.writeInt(1)
                if (it) 1 else 0
            }
        })
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FeedCounterModel> {
        override fun createFromParcel(parcel: Parcel) = FeedCounterModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
        )

        override fun newArray(size: Int): Array<FeedCounterModel?> = arrayOfNulls(size)
    }

}
