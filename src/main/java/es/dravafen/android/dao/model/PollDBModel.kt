/*
 * Pairs a poll UUID with an answer UUID and the poll's answer list, and defines the table and
 * column name constants for storing them. It parcels the three fields in order, using
 * PollAnswerModel.CREATOR for the list.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class PollDBModel(var pollUuid: String = "",
                    var answerUuid: String = "",
                    var answers: List<PollAnswerModel>? = null) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.createTypedArrayList(PollAnswerModel.CREATOR)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pollUuid)
        dest.writeString(answerUuid)
        // A null list is written as well, and createTypedArrayList reads it back as null.
        dest.writeTypedList(answers)
    }

    companion object {
        const val TABLE_NAME = "poll_items"
        const val COLUMN_POLL_UUID = "poll_uuid"
        const val COLUMN_ANSWERS = "answers"
        const val COLUMN_ANSWER_UUID = "answer_uuid"

        @JvmField
        val CREATOR: Parcelable.Creator<PollDBModel> = object : Parcelable.Creator<PollDBModel> {
            override fun createFromParcel(source: Parcel): PollDBModel {
                return PollDBModel(source)
            }

            override fun newArray(size: Int): Array<PollDBModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
