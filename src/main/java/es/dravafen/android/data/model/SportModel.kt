/*
 * Wraps one optional sport id as a Parcelable; writeToParcel writes a single string that the
 * private constructor reads back, so a null id survives the round trip.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class SportModel(val id: String? = null) : Parcelable {
    private constructor(parcel: Parcel) : this(parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<SportModel> {
        override fun createFromParcel(parcel: Parcel) = SportModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<SportModel>(size)
    }
}
