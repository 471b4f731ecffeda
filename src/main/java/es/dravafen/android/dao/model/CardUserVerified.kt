/*
 * Holds whether a card user's identity is verified and whether verification is required, read from
 * JSON through the Gson field names and passed between Android components as a Parcelable. Both
 * booleans are written as ints, followed by the uuid, and createFromParcel reads them back in the
 * same order.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CardUserVerified(
    @SerializedName("identity_verified") val verified: Boolean,
    @SerializedName("identity_verification") val requiresVerification: Boolean?,
    val uuid: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (verified) 1 else 0)
        // Nullable flag: a presence marker is written first, then the value
        if (requiresVerification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (requiresVerification) 1 else 0)
        }
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardUserVerified> {
        override fun createFromParcel(parcel: Parcel): CardUserVerified {
            // The second argument reads the presence int and reads a second int only when the
            // first was non-zero. A null flag therefore takes one int and a set flag takes two.
            // The `!!` on uuid throws if a null string was read.
            return CardUserVerified(
                parcel.readInt() != 0,
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CardUserVerified?> {
            return arrayOfNulls(size)
        }
    }
}
