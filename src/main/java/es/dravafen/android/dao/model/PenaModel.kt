/*
 * Parcels an optional id and name, which the Parcel constructor used by CREATOR reads back in the
 * order writeToParcel wrote them.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class PenaModel(var id: Int? = null, var name: String? = null) : Parcelable {

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null id is written as 0, so after a round trip it comes back as 0 rather than null.
        writeInt(id ?: 0)
        writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PenaModel> = object : Parcelable.Creator<PenaModel> {
            override fun createFromParcel(source: Parcel): PenaModel = PenaModel(source)
            override fun newArray(size: Int): Array<PenaModel?> = arrayOfNulls(size)
        }
    }
}
