/*
 * Wraps the answer list that holds a poll's statistics so it can travel inside a PollModel parcel.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class PollStatisticsModel(
        var       answers    : List<PollAnswerModel>?
) : Parcelable {

    constructor(source: Parcel) : this(
            source.createTypedArrayList(PollAnswerModel.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null list is written as a -1 marker, and createTypedArrayList in the constructor turns
        // that back into null.
        writeTypedList(answers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollStatisticsModel> = object : Parcelable.Creator<PollStatisticsModel> {
            override fun createFromParcel(source: Parcel): PollStatisticsModel = PollStatisticsModel(source)
            override fun newArray(size: Int): Array<PollStatisticsModel?> = arrayOfNulls(size)
        }
    }
}
