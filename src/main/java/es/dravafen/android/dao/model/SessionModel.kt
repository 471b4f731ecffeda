/*
 * Carries a login session (expiry, access token, social-login tokens, magic link code, user and
 * terms flag) and writes it to a Parcel. The user is parceled by hand: a 0 or 1 int comes first,
 * then the user's own fields with no class name, so the constructor reads them straight through
 * UserModel.CREATOR.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SessionModel(
        @SerializedName("expires_at") val expiresAt: String?,
        @SerializedName("access_token") val accessToken: String?,
        val facebookToken: String?,
        val googleToken: String?,
        val twitterToken: String?,
        val magicLinkCode: String?,
        val user: UserModel?,
        val areTermsAccepted: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            // a leading int marks whether a user follows
            if (parcel.readInt() == 0) null else UserModel.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0
    ) {
    }

    /**
     * The order here must mirror the Parcel constructor: six strings, then the user marker with
     * optional user data, then the terms flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(expiresAt)
        parcel.writeString(accessToken)
        parcel.writeString(facebookToken)
        parcel.writeString(googleToken)
        parcel.writeString(twitterToken)
        parcel.writeString(magicLinkCode)
        val user = this.user
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
        // The flag is stored as 1 or 0, and any nonzero int is read back as true.
        parcel.writeInt(if (areTermsAccepted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<SessionModel> {
        override fun createFromParcel(parcel: Parcel): SessionModel {
            return SessionModel(parcel)
        }

        override fun newArray(size: Int): Array<SessionModel?> {
            return arrayOfNulls(size)
        }
    }
}
