/*
 * Holds one team's standings row (games played, won, drawn, lost, goals for and against, points)
 * and flattens it into an Android Parcel. The Parcel constructor reads fields back in the same
 * order writeToParcel writes them, and CREATOR is what Android calls to rebuild an instance.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RankingModel(

        val id: String? = null,
        val played: Int,
        val won: Int,
        val drawn: Int,
        val lost: Int,
        @SerializedName("for") val goalsFor: Int,
        val against: Int,
        val points: Int,
        val team: TeamModel?

) : Parcelable {

    /**
     * Reads must match writeToParcel field for field, since swapping two readInt calls would
     * silently put won into drawn.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readParcelable<TeamModel>(TeamModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(played)
        writeInt(won)
        writeInt(drawn)
        writeInt(lost)
        writeInt(goalsFor)
        writeInt(against)
        writeInt(points)
        // The team's class name is stored with its data; a null team is written as a marker and
        // readParcelable returns null for it.
        writeParcelable(team, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingModel> = object : Parcelable.Creator<RankingModel> {
            override fun createFromParcel(source: Parcel): RankingModel = RankingModel(source)
            override fun newArray(size: Int): Array<RankingModel?> = arrayOfNulls(size)
        }
    }
}
