/*
 * Carries one team's standings row (played, won, drawn, lost, goals for and against, points) as a
 * Parcelable data class that Gson fills from JSON. The parcel layout is positional: id, then seven
 * ints in declaration order, then a presence flag and the team. A field added or moved must change
 * writeToParcel and createFromParcel together, or each later value is read into the wrong slot.
 */
package es.dravafen.android.data.model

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
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingModel> = Creator()
    }

    class Creator : Parcelable.Creator<RankingModel> {
        override fun createFromParcel(parcel: Parcel): RankingModel{
            return RankingModel(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else TeamModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RankingModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(played)
        out.writeInt(won)
        out.writeInt(drawn)
        out.writeInt(lost)
        out.writeInt(goalsFor)
        out.writeInt(against)
        out.writeInt(points)
        val team = team
        if (team == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            team.writeToParcel(out, flags)
        }
    }
}
