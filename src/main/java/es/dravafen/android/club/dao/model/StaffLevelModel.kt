/*
 * Holds a staff level's id and title and flattens them into an Android Parcel as two strings,
 * rebuilding them through the secondary constructor that CREATOR calls.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

data class StaffLevelModel(

    val id: String? = null,

    val title: String? = null
) : Parcelable {

    /**
     * Reads must follow writeToParcel's order, id then title; a null string written there comes
     * back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaffLevelModel> = object : Parcelable.Creator<StaffLevelModel> {
            override fun createFromParcel(source: Parcel): StaffLevelModel = StaffLevelModel(source)
            override fun newArray(size: Int): Array<StaffLevelModel?> = arrayOfNulls(size)
        }
    }
}
