/*
 * Describes another app by id, name, url and an optional icon. It is parcelled as three strings
 * followed by a presence flag and the icon.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class RelatedAppModel(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val icon: MediaModel? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedAppModel> = Creator()
    }

    class Creator : Parcelable.Creator<RelatedAppModel> {
        override fun createFromParcel(parcel: Parcel): RelatedAppModel {
            // The three strings are read before the flag because writeToParcel puts the icon last.
            // A flag of 0 gives a null icon without calling MediaModel's creator.
            return RelatedAppModel(parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RelatedAppModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(url)
        // Copied to a local so that the null check and the write use the same value.
        val icon = icon
        if (icon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            icon.writeToParcel(out, flags)
        }
    }
}
