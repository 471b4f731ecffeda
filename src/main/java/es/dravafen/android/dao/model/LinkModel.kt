/*
 * Holds a captioned link with an optional type and moves it between Android components as a
 * Parcelable, reading the fields back in exactly the order writeToParcel writes them.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class LinkModel(
    val caption: String? = null,
    val type: LinkTypeModel? = null,
    val url: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<LinkTypeModel>(LinkTypeModel::class.java.classLoader),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(caption)
        writeParcelable(type, 0)
        writeString(url)
    }

    /**
     * Naming the companion CREATOR puts its instance in the static CREATOR field that Android
     * looks up when it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<LinkModel> {
        override fun createFromParcel(parcel: Parcel): LinkModel =
            LinkModel(parcel)

        override fun newArray(size: Int): Array<LinkModel?> = arrayOfNulls(size)
    }
}
