/*
 * Holds a coach's id and short name as a Parcelable element of a match, filled by Gson.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MatchCoachModel(
    val id: String? = null,

    @field:SerializedName("short_name")
    val shortName: String? = null
) : MatchElement, Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchCoachModel> {
            // Reads the two strings in the order that writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel) =
                MatchCoachModel(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<MatchCoachModel>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(shortName)
    }
}
