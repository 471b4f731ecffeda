/*
 * Holds session tokens, an expiry, a user and a terms flag, mapped from JSON by Gson and passed
 * between Android components as a Parcel. CREATOR hands each parcel to the private constructor,
 * which must read fields in the exact order writeToParcel wrote them.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SessionModel(
    @field:SerializedName("expires_at")
    val expiresAt: String?,
    @field:SerializedName("access_token")
    val accessToken: String?,
    val facebookToken: String?,
    val googleToken: String?,
    val twitterToken: String?,
    val magicLinkCode: String?,
    val user: UserModel?,
    val areTermsAccepted: Boolean = false
) : Parcelable {
    /**
     * Six strings come first, then a 0/1 user marker, then the terms int; reordering here or in
     * writeToParcel misaligns every later field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<UserModel>().createFromParcel(parcel),
        parcel.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(expiresAt)
        out.writeString(accessToken)
        out.writeString(facebookToken)
        out.writeString(googleToken)
        out.writeString(twitterToken)
        out.writeString(magicLinkCode)
        // The marker lets a null user round-trip: 0 means no user data follows.
        if (user == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            user.writeToParcel(out, flags)
        }
        out.writeInt(if (areTermsAccepted) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SessionModel> {
        override fun createFromParcel(parcel: Parcel) = SessionModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<SessionModel>(size)
    }
}
