/*
 * Pairs an optional numeric id with a title and writes them to a Parcel in the order the CREATOR
 * reads them back.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class LinkTypeModel(
    val id: Int? = null,
    val title: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // A 0/1 marker precedes the optional id
            if (id == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(id)
            }
            writeString(title)
        }
    }

    companion object CREATOR : Parcelable.Creator<LinkTypeModel> {
        override fun createFromParcel(parcel: Parcel): LinkTypeModel {
            return LinkTypeModel(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LinkTypeModel?> {
            return arrayOfNulls(size)
        }
    }
}
