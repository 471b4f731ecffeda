/*
 * Holds a user's identity verification state and uuid, filled by Gson from the identity_verified
 * and identity_verification JSON keys and passed between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must handle the same fields in the same order:
 * verified, then the nullable flag with its presence marker, then uuid.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardUserVerified(
    @field:SerializedName("identity_verified") val verified: Boolean,
    @field:SerializedName("identity_verification") val requiresVerification: Boolean?,
    val uuid: String
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardUserVerified> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (verified) 1 else 0)
        // The nullable Boolean takes one or two ints: null writes 0, while false writes 1,0 and
        // true writes 1,1, so the reader checks the marker before reading the value.
        if (requiresVerification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (requiresVerification) 1 else 0)
        }
        parcel.writeString(uuid)
    }

    class Creator: Parcelable.Creator<CardUserVerified> {
        override fun createFromParcel(parcel: Parcel): CardUserVerified {
            // Arguments are read in write order, and uuid is asserted non-null because a non-null
            // String is always written.
            return CardUserVerified(
                verified = parcel.readInt() != 0,
                requiresVerification = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                uuid = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CardUserVerified?> {
            return arrayOfNulls(size)
        }
    }
}
