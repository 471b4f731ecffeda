/*
 * Holds an optional id and name and parcels them as two strings. createFromParcel reads them back
 * in the order writeToParcel wrote them.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class BroadcasterModel(
        val id: String? = null,
        val name: String? = null)
    : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BroadcasterModel> = object : Parcelable.Creator<BroadcasterModel> {
            override fun createFromParcel(parcel: Parcel): BroadcasterModel {
                // Kotlin evaluates arguments left to right, so the first readString becomes id and
                // the second becomes name, matching the write order.
                return BroadcasterModel(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<BroadcasterModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
