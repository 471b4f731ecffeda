/*
 * Parcelable holder for a single nullable url, with its parcel code written by hand.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class AdModel (
        val url : String? = null
) : Parcelable {

    /**
     * The single readString must match the single writeString in writeToParcel, so a null url
     * comes back as null.
     */
    constructor(source: Parcel) : this(
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the url, which may be null.
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdModel> = object : Parcelable.Creator<AdModel> {
            override fun createFromParcel(source: Parcel): AdModel = AdModel(source)
            override fun newArray(size: Int): Array<AdModel?> = arrayOfNulls(size)
        }
    }
}
