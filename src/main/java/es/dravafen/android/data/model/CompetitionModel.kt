/*
 * Models a competition or one of its stages as received through Gson, with optional icon,
 * hierarchy, parent, child stages, ranking rules, rankings and matches. Computed flags turn the
 * raw over string and the displayType code into booleans. A screen can check these flags to choose
 * a parent node, rankings table or match list. Parcelling writes each nullable field behind a 0/1
 * marker and each list as marker, size, then elements. Nested CompetitionModel values recurse
 * through the same Creator, so the write and read orders must stay in step.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CompetitionModel(
    val id: String? = null,
    val name: String? = null,
    @field:SerializedName("display_type") val displayType: Int,
    val icon: MediaModel? = null,
    @field:SerializedName("stages_hierarchy") val stagesHierarchy: CompetitionStagesHierarchyModel? = null,
    @field:SerializedName("top_level") val topLevel: CompetitionModel? = null,
    @field:SerializedName("child_stages") val childStages: List<CompetitionModel>? = null,
    @field:SerializedName("suitable_rankings_rules") val suitableRankingsRules: List<RankingRuleModel>? = null,
    val rankings: List<RankingModel>? = null,
    val matches: List<MatchModel>? = null,
    val over: String? = null
) : Parcelable {

    companion object {
        /**
         * over is a string flag, and only the exact value "1" means finished.
         */
        private const val COMPETITION_OVER = "1"

        /**
         * Codes for displayType. A value outside 1 to 4, such as 0, makes all three display-type
         * flags false.
         */
        private const val PARENT_NODE = 1
        private const val RANKINGS_TABLE = 2
        private const val MATCHES_LIST = 3
        private const val RANKINGS_TABLE_OVER_MATCH_LIST = 4

        @JvmField
        val CREATOR: Parcelable.Creator<CompetitionModel> = Creator()
    }

    val isCompetitionOver: Boolean
        get() = this.over == COMPETITION_OVER

    /**
     * False for both a null list and an empty list.
     */
    fun hasRankings(): Boolean = !this.rankings.isNullOrEmpty()

    fun hasMatches(): Boolean = !this.matches.isNullOrEmpty()

    val isDisplayTypeParentNode: Boolean
        get() = this.displayType == PARENT_NODE

    val isDisplayTypeRankings: Boolean
        get() = this.displayType == RANKINGS_TABLE || this.displayType == RANKINGS_TABLE_OVER_MATCH_LIST

    val isDisplayTypeMatches: Boolean
        get() = this.displayType == MATCHES_LIST

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order written here is the order createFromParcel reads. Adding or moving a field means
     * changing both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(displayType)
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            icon.writeToParcel(parcel, flags)
        }
        if (stagesHierarchy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stagesHierarchy.writeToParcel(parcel, flags)
        }
        // topLevel and childStages call this same method, so parcelling walks the nested
        // competitions depth first.
        if (topLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            topLevel.writeToParcel(parcel, flags)
        }
        // An empty list writes 1,0 and reads back as an empty list, not null. A null list writes
        // only 0.
        if (childStages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(childStages.size)
            for (stage in childStages) {
                stage.writeToParcel(parcel, flags)
            }
        }
        if (suitableRankingsRules == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(suitableRankingsRules.size)
            for (ranking_rule in suitableRankingsRules) {
                ranking_rule.writeToParcel(parcel, flags)
            }
        }
        if (rankings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rankings.size)
            for (ranking in rankings) {
                ranking.writeToParcel(parcel, flags)
            }
        }
        if (matches == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(matches.size)
            for (match in matches) {
                match.writeToParcel(parcel, flags)
            }
        }
        // over is written last and must stay last on the reading side too.
        parcel.writeString(over)
    }

    class Creator: Parcelable.Creator<CompetitionModel> {
        /**
         * Named arguments are evaluated in the order they appear here, which matches the write
         * order. Each marker readInt is consumed before the size or object that follows it. For
         * example, a matches list of 2 is read as 1, 2, and then two MatchModel objects.
         */
        override fun createFromParcel(parcel: Parcel): CompetitionModel {
            return CompetitionModel(
                id = parcel.readString(),
                name = parcel.readString(),
                displayType = parcel.readInt(),
                icon = if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel),
                stagesHierarchy = if (parcel.readInt() == 0) null else CompetitionStagesHierarchyModel.CREATOR.createFromParcel(parcel),
                topLevel = if (parcel.readInt() == 0) null else CompetitionModel.CREATOR.createFromParcel(parcel),
                childStages = if (parcel.readInt() == 0) null else {
                    (0 until parcel.readInt()).map { CompetitionModel.CREATOR.createFromParcel(parcel) }
                },
                suitableRankingsRules = if (parcel.readInt() == 0) null else {
                    (0 until parcel.readInt()).map { RankingRuleModel.CREATOR.createFromParcel(parcel) }
                },
                rankings = if (parcel.readInt() == 0) null else {
                    (0 until parcel.readInt()).map { RankingModel.CREATOR.createFromParcel(parcel) }
                },
                matches = if (parcel.readInt() == 0) null else {
                    (0 until parcel.readInt()).map { parcelableCreator<MatchModel>().createFromParcel(parcel) }
                },
                over = parcel.readString()
            )
        }

        /**
         * Used by the Android framework to allocate typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<CompetitionModel?> {
            return arrayOfNulls(size)
        }
    }
}
