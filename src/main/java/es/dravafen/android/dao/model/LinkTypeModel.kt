/*
 * Pairs a numeric id with a title and parcels them as an int followed by a string, so it can nest
 * inside LinkModel.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class LinkTypeModel(
    val id: Int? = null,
    val title: String? = null
) : Parcelable {
    /**
     * Reads the int before the string, mirroring writeToParcel; swapping either order would
     * misread both fields.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id!!)
        writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<LinkTypeModel> {
        override fun createFromParcel(parcel: Parcel): LinkTypeModel =
            LinkTypeModel(parcel)

        override fun newArray(size: Int): Array<LinkTypeModel?> = arrayOfNulls(size)
    }
}
