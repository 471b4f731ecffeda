/*
 * Wraps a list of poll answers and parcels it with the same layout PollModel uses for its own
 * answers: a 0 for null, otherwise 1, then the count, then each answer.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PollStatisticsModel(
        var answers: List<PollAnswerModel>?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollStatisticsModel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty list writes 1 then 0, so it reads back as an empty list, not as null.
        if (answers == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(answers!!.size)
            for (answer in answers!!) {
                answer.writeToParcel(parcel, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<PollStatisticsModel> {
        override fun createFromParcel(parcel: Parcel): PollStatisticsModel {
            val answers = if (parcel.readInt() == 0) null
            else {
                List(parcel.readInt()) { PollAnswerModel.CREATOR.createFromParcel(parcel) }
            }
            return PollStatisticsModel(answers)
        }

        override fun newArray(size: Int): Array<PollStatisticsModel?> {
            return arrayOfNulls(size)
        }
    }
}
