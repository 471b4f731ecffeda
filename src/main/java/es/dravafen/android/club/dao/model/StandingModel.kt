/*
 * Bundles a competition with its fixture and ranking lists and offers null-safe checks for whether
 * either list has content. It parcels the competition, then fixtures, then rankings, in that fixed
 * order.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

import es.dravafen.android.dao.model.CompetitionModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.RankingModel

data class StandingModel(val competition: CompetitionModel? = null,

                         val fixtures: List<MatchModel>? = null,

                         val rankings: List<RankingModel>? = null) : Parcelable {

    constructor(source: Parcel) : this(source.readParcelable(CompetitionModel::class.java.classLoader),
            source.createTypedArrayList(MatchModel.CREATOR),
            source.createTypedArrayList(RankingModel.CREATOR))

    /**
     * Returns false for both a null and an empty list, so fixtures = emptyList() gives false just
     * as fixtures = null does.
     */
    fun hasFixtures(): Boolean {
        return !fixtures.isNullOrEmpty()
    }

    fun hasRankings(): Boolean {
        return !rankings.isNullOrEmpty()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(competition, 0)
        writeTypedList(fixtures)
        writeTypedList(rankings)
    }

    companion object CREATOR : Parcelable.Creator<StandingModel> {
        override fun createFromParcel(parcel: Parcel): StandingModel {
            return StandingModel(parcel)
        }

        override fun newArray(size: Int): Array<StandingModel?> {
            return arrayOfNulls(size)
        }
    }
}
