/*
 * Represents a match between two teams, built from JSON through the Gson field names and parcelled
 * field by field. Every timing property comes from the date string, which is parsed again on each
 * access. An invalid date makes a match future and not past. A valid match counts as past only two
 * hours after its start, which leaves a window where isNextMatch is true.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import es.dravafen.android.util.DateUtils
import java.util.Date

data class MatchModel(
        val id: String? = null,

        val date: String? = null,
        @SerializedName("has_day")
        val hasDay: String? = null,
        @SerializedName("has_hour")
        val hasHour: String? = null,
        @SerializedName("home_team")
        val homeTeam: TeamModel? = null,
        @SerializedName("home_team_score")
        val homeTeamScore: String? = null,
        @SerializedName("home_team_penalties_score")
        val homeTeamPenaltiesScore: String? = null,
        @SerializedName("away_team")
        val awayTeam: TeamModel? = null,
        @SerializedName("away_team_score")
        val awayTeamScore: String? = null,
        @SerializedName("away_team_penalties_score")
        val awayTeamPenaltiesScore: String? = null,
        val competition: CompetitionModel? = null,
        val links: List<LinkModel>? = null,
        var isAd: Boolean? = false
) : Parcelable {

    /**
     * Nested team, competition and link values are read back in the slots where writeToParcel put
     * them, using their own class loaders and creator.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<TeamModel>(TeamModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readParcelable<TeamModel>(TeamModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readParcelable<CompetitionModel>(CompetitionModel::class.java.classLoader),
            source.createTypedArrayList(LinkModel.CREATOR),
            source.readInt() == 1
    )

    fun hasLinks(): Boolean {
        return !links.isNullOrEmpty()
    }

    fun isDateValid(): Boolean {
        // Requires both a non-empty string and a successful parse against the pattern; the getters
        // below check this before calling parsedDate!!.
        return !TextUtils.isEmpty(date) && parsedDate != null
    }

    val parsedDate: Date?
        get() = DateUtils.stringToDate(date, "yyyy-MM-dd HH:mm:ss")

    // A match without a valid date counts as a future match
    val isFutureMatch: Boolean
        get() = if (isDateValid()) {
            parsedDate!!.time > System.currentTimeMillis()
        } else true

    // A match is considered over two hours after its start
    val isPastMatch: Boolean
        get() = if (isDateValid()) {
            val date = parsedDate!!
            // For example, a start at 18:00 gives an end of 20:00, so at 19:00 the match is
            // neither past nor future and isNextMatch is true.
            val gameEndingTime = date.time + 2 * 60 * 60 * 1000
            System.currentTimeMillis() > gameEndingTime
        } else false

    val isNextMatch: Boolean
        get() = !isPastMatch && !isFutureMatch

    val isDayDefined: Boolean
        get() = "1" == hasDay

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(date)
        dest.writeString(hasDay)
        dest.writeString(hasHour)
        dest.writeParcelable(homeTeam, 0)
        dest.writeString(homeTeamScore)
        dest.writeString(homeTeamPenaltiesScore)
        dest.writeParcelable(awayTeam, 0)
        dest.writeString(awayTeamScore)
        dest.writeString(awayTeamPenaltiesScore)
        dest.writeParcelable(competition, 0)
        dest.writeTypedList(links)
        // Null and false both write 0, so only an explicit true survives the round trip.
        dest.writeInt(if (isAd == true) 1 else 0)
    }

    fun hasResult(): Boolean {
        // Both regular scores must be non-empty, and a null score counts as empty; the penalty
        // scores are not checked.
        return !TextUtils.isEmpty(homeTeamScore) && !TextUtils.isEmpty(awayTeamScore)
    }

    val isHourDefined: Boolean
        get() = isDayDefined && "1" == hasHour

    val isFreeSeatAd: Boolean
        get() = java.lang.Boolean.TRUE == isAd

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<MatchModel> {
        override fun createFromParcel(parcel: Parcel): MatchModel = MatchModel(parcel)
        override fun newArray(size: Int): Array<MatchModel?> = arrayOfNulls(size)
    }
}
