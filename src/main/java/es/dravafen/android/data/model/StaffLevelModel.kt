/*
 * Pairs an optional staff-level id and title and moves them through a Parcel.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class StaffLevelModel(
    val id: String? = null,
    val title: String? = null
) : Parcelable {
    /**
     * Reads id, then title, the order writeToParcel writes them; swapping either side swaps the
     * two values.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<StaffLevelModel> {
        override fun createFromParcel(parcel: Parcel) = StaffLevelModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<StaffLevelModel>(size)
    }
}
