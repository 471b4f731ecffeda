/*
 * Carries a poll sponsor's id and short name, the latter read from the JSON key short_name, and
 * moves both through a Parcel as two strings.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PollSponsorModel(
        var uuid     : String? = null,
        @SerializedName("short_name") var shortName: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    /**
     * Must write in the same order the Parcel constructor reads, uuid then shortName.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uuid)
        writeString(shortName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollSponsorModel> = object : Parcelable.Creator<PollSponsorModel> {
            override fun createFromParcel(source: Parcel): PollSponsorModel = PollSponsorModel(source)
            override fun newArray(size: Int): Array<PollSponsorModel?> = arrayOfNulls(size)
        }
    }
}
