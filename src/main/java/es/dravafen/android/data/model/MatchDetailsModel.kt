/*
 * Holds a match's details read from JSON through Gson field names and passed between Android
 * components as a Parcelable. Scores and flags arrive as strings, and the helpers turn them into
 * booleans, while the date string is parsed on each read to place the match as past, in progress
 * or upcoming.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import es.dravafen.android.utils.convertToDateWithFormat
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class MatchDetailsModel(
    val id: String? = null,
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
    @SerializedName("show_info") val showInfo: String? = null,
) : Parcelable {

    /**
     * Exact, case-sensitive match against "1"; a missing value gives false.
     */
    fun hasInfoToShow(): Boolean = showInfo?.equals(SHOW_INFO, false) ?: false

    /**
     * Penalty scores are not checked; both regular scores must be non-empty.
     */
    fun hasResult(): Boolean = !homeTeamScore.isNullOrEmpty() && !awayTeamScore.isNullOrEmpty()

    val isDateValid: Boolean
        get() = !date.isNullOrEmpty()

    // A match counts as past two hours after its start time.
    val isPastMatch: Boolean
        get() = isDateValid && System.currentTimeMillis() > (parsedDate().time + 7200000L)

    /**
     * A missing date counts as future, so an undated match is never past.
     */
    val isFutureMatch: Boolean
        get() = !isDateValid || parsedDate().time > System.currentTimeMillis()

    /**
     * True from the start time until two hours later; for example, a match starting at 18:00 and
     * checked at 19:30 is neither past nor future.
     */
    val isNextMatch: Boolean
        get() = !isPastMatch && !isFutureMatch

    /**
     * When the conversion yields null, the current time is used, so the match reads as just
     * started instead of failing.
     */
    fun parsedDate(): Date {
        return date.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss") ?: Date()
    }

    val isDayDefined: Boolean
        get() = hasDay.equals(HAS_DAY, false)

    /**
     * An hour only counts when the day is also defined.
     */
    val isHourDefined: Boolean
        get() = isDayDefined && hasHour.equals(HAS_HOUR, false)

    val calendarDescription: String
        get() = "${competition?.topLevel?.name}: ${homeTeam?.shortName} - ${awayTeam?.shortName}"

    companion object {
        private const val SHOW_INFO = "1"
        private const val HAS_DAY = "1"
        private const val HAS_HOUR = "1"
    }
}
