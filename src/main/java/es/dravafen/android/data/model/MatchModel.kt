package es.dravafen.android.data.model

import android.os.Parcelable
import android.text.format.DateUtils.HOUR_IN_MILLIS
import com.google.gson.annotations.SerializedName
import es.dravafen.android.utils.convertToDateWithFormat
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * @property hasDay Flag identifying if match has day (date hour can be invalid in that situation)
 * @property hasHour Flag identifying if match has hour (date hour can be invalid in that situation)
 * @property [isAd] Flag identifying if this match is an ad
 */
@Parcelize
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

    companion object {
        private const val HAS_DAY = "1"
        private const val HAS_HOUR = "1"
    }

    fun hasLinks() = !links.isNullOrEmpty()
    fun hasResult() = !homeTeamScore.isNullOrBlank() && !awayTeamScore.isNullOrBlank()
    fun isFreeSeatAd() = this.isAd == true
    fun isDateValid() = !date.isNullOrBlank() && parsedDate != null
    fun isDayDefined() = hasDay == HAS_DAY
    /**
     * The non-null assertion holds because isDateValid already parsed the date.
     */
    fun isFutureMatch() = if (isDateValid()) parsedDate?.time!! > System.currentTimeMillis() else true
    /**
     * An hour counts only when the day is also flagged.
     */
    fun isHourDefined() = isDayDefined() && hasHour == HAS_HOUR
    /**
     * True only during kickoff plus two hours, since an unparseable date counts as future.
     */
    fun isNextMatch() = !isPastMatch() && !isFutureMatch()
    /**
     * Past only once two hours after kickoff, e.g. kickoff 18:00 stays current until 20:00. An
     * unparseable date is never past.
     */
    fun isPastMatch() = if (isDateValid()) System.currentTimeMillis() > (parsedDate?.time!! + HOUR_IN_MILLIS * 2) else false

    /**
     * Parsed again on every access; isDateValid and the comparisons each parse separately.
     */
    val parsedDate: Date?
        get() = date.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")
}
