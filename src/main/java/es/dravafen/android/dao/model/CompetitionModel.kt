/*
 * Models a competition or stage node whose displayType picks how it is shown: a matches list, a
 * rankings table, or a parent of child stages. Nodes nest through topLevel and childStages, and
 * stagesHierarchy links back to earlier stages. The Parcel constructor must read fields in exactly
 * the order that writeToParcel writes them.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CompetitionModel(
    val id: String? = null,
    val name: String? = null,
    @SerializedName("display_type") val displayType: Int,
    val icon: MediaModel? = null,
    @SerializedName("stages_hierarchy") val stagesHierarchy: CompetitionStagesHierarchyModel? = null,
    @SerializedName("top_level") val topLevel: CompetitionModel? = null,
    @SerializedName("child_stages") val childStages: List<CompetitionModel>? = null,
    @SerializedName("suitable_rankings_rules") val suitableRankingsRules: List<RankingRuleModel>? = null,
    val rankings: List<RankingModel>? = null,
    val matches: List<MatchModel>? = null,
    val over: String? = null
) : Parcelable {
    /**
     * over is a string flag: only "1" means finished, and null or any other text gives false.
     */
    fun isCompetitionOver() = over == "1"

    fun hasRankings(): Boolean {
        // A null list and an empty list both give false.
        return rankings?.let { it.isNotEmpty() } ?: false
    }

    fun isDisplayTypeMatches(): Boolean {
        return displayType == MATCHES_LIST
    }

    fun isDisplayTypeRankings(): Boolean {
        // Types 2 and 4 both count as rankings. Type 4 is not treated as a matches list by
        // isDisplayTypeMatches, so a caller must check rankings first for it.
        return displayType == RANKINGS_TABLE || displayType == RANKINGS_TABLE_OVER_MATCH_LIST
    }

    fun isDisplayTypeParentNode(): Boolean {
        return displayType == PARENT_NODE
    }

    fun hasMatches(): Boolean {
        return matches?.let { it.isNotEmpty() } ?: false
    }

    /**
     * childStages is rebuilt with this class's own CREATOR, so nested children are restored
     * recursively in the same read order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(MediaModel::class.java.classLoader),
        parcel.readParcelable(CompetitionStagesHierarchyModel::class.java.classLoader),
        parcel.readParcelable(CompetitionModel::class.java.classLoader),
        parcel.createTypedArrayList(CREATOR),
        parcel.createTypedArrayList(RankingRuleModel.CREATOR),
        parcel.createTypedArrayList(RankingModel.CREATOR),
        parcel.createTypedArrayList(MatchModel.CREATOR),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(displayType)
        // A null parcelable writes only a null marker, and readParcelable then returns null, which
        // keeps nullable fields null after a round trip.
        parcel.writeParcelable(icon, 0)
        parcel.writeParcelable(stagesHierarchy, 0)
        parcel.writeParcelable(topLevel, 0)
        // writeTypedList writes a count of -1 for a null list, and createTypedArrayList turns that
        // back into null rather than an empty list.
        parcel.writeTypedList(childStages)
        parcel.writeTypedList(suitableRankingsRules)
        parcel.writeTypedList(rankings)
        parcel.writeTypedList(matches)
        parcel.writeString(over)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompetitionModel> {
        override fun createFromParcel(parcel: Parcel): CompetitionModel {
            return CompetitionModel(parcel)
        }

        override fun newArray(size: Int): Array<CompetitionModel?> {
            return arrayOfNulls(size)
        }

        /**
         * These constants are the only recognised displayType values. For example, 4 makes
         * isDisplayTypeRankings true and isDisplayTypeMatches false.
         */
        private const val PARENT_NODE = 1
        private const val RANKINGS_TABLE = 2
        private const val MATCHES_LIST = 3
        private const val RANKINGS_TABLE_OVER_MATCH_LIST = 4
    }
}
