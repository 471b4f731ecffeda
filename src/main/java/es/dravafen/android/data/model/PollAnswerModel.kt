/*
 * Carries one poll answer, including the "most_voted" flag that Gson maps by name, and round-trips
 * it through an Android Parcel. Strings are written directly. Each nullable Boolean and Float is
 * preceded by a 0/1 presence int, so null survives the trip instead of becoming false or 0.
 * createFromParcel reads the same sequence that writeToParcel writes, so the field order is shared
 * between the two.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PollAnswerModel(
    var uuid: String? = null,
    var position: String? = null,
    var text: String? = null,
    var label: String? = null,
    @SerializedName("most_voted")
    var mostVoted: Boolean? = false,
    var value: Float? = 0F,
    var selectedByUser: Boolean? = false,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, type: Int) {
        parcel.writeString(this.uuid)
        parcel.writeString(this.position)
        parcel.writeString(this.text)
        parcel.writeString(this.label)

        // A Boolean takes up to two ints: true writes 1 then 1, false writes 1 then 0, and null
        // writes only 0.
        if (this.mostVoted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.mostVoted == true) 1 else 0)
        }

        if (this.value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The outer null check already holds here, so exactly one float follows the flag 1.
            this.value?.let { parcel.writeFloat(it) }
        }

        if (this.selectedByUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.selectedByUser == true) 1 else 0)
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollAnswerModel> = object : Parcelable.Creator<PollAnswerModel> {

            override fun createFromParcel(parcel: Parcel): PollAnswerModel {
                return PollAnswerModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                    (if (parcel.readInt() == 0) null else parcel.readFloat()),
                    (if (parcel.readInt() == 0) null else parcel.readInt() != 0)
                )
            }

            override fun newArray(parcel: Int): Array<PollAnswerModel?> = arrayOfNulls(parcel)
        }
    }
}
