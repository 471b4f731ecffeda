/*
 * Holds the details of one match as Gson maps them from snake_case JSON keys, adds helpers that
 * classify the score, flags and kickoff time, and moves the whole object between Android
 * components as a Parcelable. Flags such as has_day, has_hour and show_info arrive as strings and
 * count as set only when they equal "1". Each time check parses date again through dateValue and
 * compares it with the clock at call time. The Parcel constructor rebuilds the fields in the exact
 * order writeToParcel writes them.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import es.dravafen.android.dao.model.CompetitionModel
import es.dravafen.android.dao.model.LinkModel
import es.dravafen.android.dao.model.TeamModel
import es.dravafen.android.util.DateUtils
import java.util.Date

data class MatchDetailsModel(val id: String? = null,
                             val season: SeasonModel? = null,
                             @SerializedName("home_team") val homeTeam: TeamModel? = null,
                             @SerializedName("home_coach") val homeCoach: MatchCoachModel? = null,
                             @SerializedName("home_team_score") val homeTeamScore: String? = null,
                             @SerializedName("home_team_penalties_score") val homeTeamPenaltiesScore: String? = null,
                             @SerializedName("away_team") val awayTeam: TeamModel? = null,
                             @SerializedName("away_coach") val awayCoach: MatchCoachModel? = null,
                             @SerializedName("away_team_score") val awayTeamScore: String? = null,
                             @SerializedName("away_team_penalties_score") val awayTeamPenaltiesScore: String? = null,
                             val competition: CompetitionModel? = null,
                             val place: PlaceModel? = null,
                             val date: String? = null,
                             @SerializedName("has_day") val hasDay: String? = null,
                             @SerializedName("has_hour") val hasHour: String? = null,
                             val referees: List<MatchRefereesModel>? = null,
                             val players: List<MatchPlayerModel>? = null,
                             val broadcasters: List<BroadcasterModel>? = null,
                             val links: List<LinkModel>? = null,
                             @SerializedName("show_info") val showInfo: String? = null) : Parcelable {

    // Only the regular scores are checked, so a match counts as having a result even when both
    // penalty scores are empty.
    fun hasResult(): Boolean {
        return !homeTeamScore.isNullOrEmpty() && !awayTeamScore.isNullOrEmpty()
    }

    fun isDateValid(): Boolean {
        return date.isNullOrEmpty().not()
    }

    // A missing date makes the match count as future. A non-empty date that fails to parse falls
    // back to the current time, so it does not count as future.
    fun isFutureMatch(): Boolean {
        return isDateValid().not() || dateValue.time > System.currentTimeMillis()
    }

    // A match counts as past two hours after its start. For example, with an 18:00 kickoff it
    // becomes past after 20:00. With no date it is never past.
    fun isPastMatch(): Boolean {
        return if (isDateValid()) {
            System.currentTimeMillis() > dateValue.time + 2 * 60 * 60 * 1000// 2 hours
        } else {
            false
        }
    }

    // A match counts as next when it is neither past nor future, meaning it has started within the
    // last two hours. For example, with an 18:00 kickoff it is next at 19:00. A date that fails to
    // parse also lands here, because dateValue then equals roughly the current time.
    fun isNextMatch(): Boolean {
        return isPastMatch().not() && isFutureMatch().not()
    }

    fun isDayDefined(): Boolean {
        return hasDay == "1"
    }

    // The hour counts only when the day is also defined, so has_hour "1" with has_day "0" gives
    // false.
    fun isHourDefined(): Boolean {
        return isDayDefined() && hasHour == "1"
    }

    fun hasInfoToShow(): Boolean {
        return showInfo == "1"
    }

    // Builds the text as "competition: home - away". The string template prints any missing part
    // as "null".
    val calendarDescription: String
        get() = "${competition?.topLevel?.name}: ${homeTeam?.shortName} - ${awayTeam?.shortName}"

    // Falls back to the current time whenever stringToDate returns null, so callers always get a
    // Date.
    val dateValue: Date
        get() = DateUtils.stringToDate(date, "yyyy-MM-dd HH:mm:ss") ?: Date()

    // Each read must match the type and position of the write in writeToParcel. Inserting or
    // reordering a field on only one side shifts every later value.
    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<SeasonModel>(SeasonModel::class.java.classLoader),
            source.readParcelable<TeamModel>(TeamModel::class.java.classLoader),
            source.readParcelable<MatchCoachModel>(MatchCoachModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readParcelable<TeamModel>(TeamModel::class.java.classLoader),
            source.readParcelable<MatchCoachModel>(MatchCoachModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readParcelable<CompetitionModel>(CompetitionModel::class.java.classLoader),
            source.readParcelable<PlaceModel>(PlaceModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(MatchRefereesModel.CREATOR),
            source.createTypedArrayList(MatchPlayerModel.CREATOR),
            source.createTypedArrayList(BroadcasterModel.CREATOR),
            source.createTypedArrayList(LinkModel.CREATOR),
            source.readString()
    )

    // Nested parcelables are written with flag 0, and lists are written as typed lists so the
    // constructor can rebuild them with each element type's CREATOR.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(season, 0)
        dest.writeParcelable(homeTeam, 0)
        dest.writeParcelable(homeCoach, 0)
        dest.writeString(homeTeamScore)
        dest.writeString(homeTeamPenaltiesScore)
        dest.writeParcelable(awayTeam, 0)
        dest.writeParcelable(awayCoach, 0)
        dest.writeString(awayTeamScore)
        dest.writeString(awayTeamPenaltiesScore)
        dest.writeParcelable(competition, 0)
        dest.writeParcelable(place, 0)
        dest.writeString(date)
        dest.writeString(hasDay)
        dest.writeString(hasHour)
        dest.writeTypedList(referees)
        dest.writeTypedList(players)
        dest.writeTypedList(broadcasters)
        dest.writeTypedList(links)
        dest.writeString(showInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR so Android can find it when it unparcels this class.
    companion object CREATOR : Parcelable.Creator<MatchDetailsModel> {
        override fun createFromParcel(source: Parcel): MatchDetailsModel {
            return MatchDetailsModel(source)
        }

        override fun newArray(size: Int): Array<MatchDetailsModel?> {
            return arrayOfNulls(size)
        }
    }
}
