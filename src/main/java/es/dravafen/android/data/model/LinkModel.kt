/*
 * Describes a link as a caption, an optional type and a url. It is written to a Parcel as the
 * caption string, then a 0/1 marker with the nested LinkTypeModel when present, then the url.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class LinkModel(
    val caption: String? = null,
    val type: LinkTypeModel? = null,
    val url: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(caption)
            // The marker lets createFromParcel skip LinkTypeModel.CREATOR when type is null. It
            // must come before url to keep the read order.
            if (type == null) writeInt(0)
            else {
                writeInt(1)
                type.writeToParcel(this, flags)
            }
            writeString(url)
        }
    }

    companion object CREATOR : Parcelable.Creator<LinkModel> {
        override fun createFromParcel(parcel: Parcel): LinkModel {
            return LinkModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else LinkTypeModel.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LinkModel?> {
            return arrayOfNulls(size)
        }
    }
}
