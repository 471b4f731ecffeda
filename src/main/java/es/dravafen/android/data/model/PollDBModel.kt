/*
 * Pairs a poll uuid with an answer uuid and an optional answer list, with table and column name
 * constants, and serializes the whole to an Android Parcel. The list is written as a presence
 * flag, then its size, then each PollAnswerModel in order. CREATOR rebuilds it by reading that
 * many answers back through PollAnswerModel.CREATOR.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class PollDBModel(
    var pollUuid: String = "",
    var answerUuid: String = "",
    var answers: MutableList<PollAnswerModel>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, type: Int) {
        parcel.writeString(this.pollUuid)
        parcel.writeString(this.answerUuid)

        // For example, a two-item list writes 1, 2 and then two answer records; a null list writes
        // only 0; an empty list writes 1 then 0.
        if (this.answers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)

            this.answers?.let {
                parcel.writeInt(it.size)

                it.forEach { pollAnswerModel ->
                    pollAnswerModel.writeToParcel(parcel, type)
                }
            }
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object {

        const val TABLE_NAME: String = "poll_items"
        const val COLUMN_POLL_UUID: String = "poll_uuid"
        const val COLUMN_ANSWER_UUID: String = "answer_uuid"
        const val COLUMN_ANSWERS: String = "answers"

        @JvmField
        val CREATOR: Parcelable.Creator<PollDBModel> = object : Parcelable.Creator<PollDBModel> {

            override fun createFromParcel(parcel: Parcel): PollDBModel {
                // The two !! assertions rely on writeToParcel writing both non-nullable strings
                // first.
                return PollDBModel(parcel.readString()!!, parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                        ArrayList<PollAnswerModel>(size).also { list ->
                            for (i in 0 until size) {
                                list.add(PollAnswerModel.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            override fun newArray(parcel: Int): Array<PollDBModel?> = arrayOfNulls(parcel)

        }
    }
}
