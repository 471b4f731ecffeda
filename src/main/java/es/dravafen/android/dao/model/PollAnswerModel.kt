/*
 * Holds one poll answer with its vote value and flags, which Gson maps from JSON using the key
 * most_voted for mostVoted, and moves it through a Parcel as four strings, an Int, a Float and an
 * Int.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Storage of polls answers.
 */
data class PollAnswerModel(var uuid: String? = null, var position: String? = null,
                              var text: String? = null, var label: String? = null,
                              @SerializedName("most_voted") var mostVoted: Boolean? = false,
                              var value: Float? = 0f, var selectedByUser: Boolean? = false) : Parcelable {

    /**
     * The flags read back as true only when the Int is exactly 1, which matches the 1 or 0 that
     * writeToParcel writes.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            source.readFloat(),
            1 == source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(position)
        dest.writeString(text)
        dest.writeString(label)
        // A null flag is written as 0, so it comes back as false rather than null.
        dest.writeInt((if (mostVoted == true) 1 else 0))
        // The !! throws if value was set to null.
        dest.writeFloat(value!!)
        dest.writeInt((if (selectedByUser == true) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollAnswerModel> = object : Parcelable.Creator<PollAnswerModel> {
            override fun createFromParcel(source: Parcel): PollAnswerModel {
                return PollAnswerModel(source)
            }

            override fun newArray(size: Int): Array<PollAnswerModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
