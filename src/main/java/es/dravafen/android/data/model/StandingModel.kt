/*
 * Bundles a competition with optional fixture and ranking lists, lets callers check whether either
 * list has entries, and carries the whole set across an Android Parcel. writeToParcel emits three
 * sections in order (competition, fixtures, rankings), each led by a presence flag. The private
 * constructor reads them back in that same order, so adding or reordering a field means changing
 * both sides together.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class StandingModel(
    val competition: CompetitionModel? = null,
    val fixtures: List<MatchModel>? = null,
    val rankings: List<RankingModel>? = null
) : Parcelable {
    /**
     * True only when the list is non-null and has at least one element, so a null list and an
     * empty list both give false.
     */
    fun hasFixtures(): Boolean = !fixtures.isNullOrEmpty()
    fun hasRankings(): Boolean = !rankings.isNullOrEmpty()

    private constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if(it == 0) null else CompetitionModel.CREATOR.createFromParcel(parcel)
        },
        when(parcel.readInt()) {
            0 -> null
            else -> {
                val size = parcel.readInt()
                val elements: MutableList<MatchModel> = ArrayList(size)
                repeat(size) {
                    // The MatchModel creator is obtained through kotlinx.parcelize's
                    // parcelableCreator instead of a CREATOR field, which the competition and
                    // ranking sections use.
                    elements.add(parcelableCreator<MatchModel>().createFromParcel(parcel))
                }
                elements
            }
        },
        when(parcel.readInt()) {
            0 -> null
            else -> {
                val size = parcel.readInt()
                val elements: MutableList<RankingModel> = ArrayList(size)
                repeat(size) {
                    elements.add(RankingModel.CREATOR.createFromParcel(parcel))
                }
                elements
            }
        },
    )
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (competition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            competition.writeToParcel(dest, flags)
        }
        if (fixtures == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count follows the flag so the reader knows how many records to pull. With two
            // fixtures the stream holds 1, 2, then two match records.
            dest.writeInt(fixtures.size)
            fixtures.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (rankings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rankings.size)
            rankings.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StandingModel> = object : Parcelable.Creator<StandingModel> {
            override fun createFromParcel(parcel: Parcel): StandingModel {
                return StandingModel(parcel)
            }

            override fun newArray(size: Int): Array<StandingModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
