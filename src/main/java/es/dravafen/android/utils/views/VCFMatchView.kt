/*
 * Binds one match to a row in either a past or a future list style. setType picks the handler,
 * which first sets the background and base text colors and then fills in the teams, the
 * competition name and the date and score area. displayDateOrResult always runs last and sets the
 * score color and typeface again, so it overrides the base score colors set by the handler. For
 * future matches the two score slots show the kick-off hour and minute, and for past matches they
 * show the result. An unknown type leaves the view unchanged.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import es.dravafen.android.R
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.databinding.ViewMatchBinding
import es.dravafen.android.utils.tools.ExtensionUtils

import java.text.SimpleDateFormat
import java.util.Locale

class VCFMatchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Values accepted by setType; any other value is ignored.
         */
        const val TYPE_MATCH_LIST_PAST = 1
        const val TYPE_MATCH_LIST_FUTURE = 2
    }

    /**
     * Inflates the layout straight into this view.
     */
    private val binding = ViewMatchBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Empty text when the top-level name is null or blank. The plain name when the day is defined.
     * Otherwise the name wrapped in the "date not defined" placeholder string.
     */
    private fun configureCompetitionName(match: MatchModel) {
        // Uses a plain let rather than ?.let, so a null name reaches the block and becomes an
        // empty text.
        val competitionName = match.competition?.topLevel?.name.let {
            if (it == null || it.isBlank()) ""
            else if (match.isDayDefined()) it
            else context.getString(R.string.placeholder_competition_date_not_defined, it)
        }
        binding.competitionName.text = competitionName
    }

    /**
     * A badge with a non-blank URL is loaded with the team badge placeholder passed for both
     * drawable arguments. A missing or blank URL sets the placeholder directly, which also clears
     * any image left from an earlier bind.
     */
    private fun configureTeamsInformation(match: MatchModel) {
        // A null team or short name leaves the text null.
        binding.homeTeamName.text = match.homeTeam?.shortName
        binding.awayTeamName.text = match.awayTeam?.shortName
        val homeTeamImage = match.homeTeam?.badge?.image
        if (homeTeamImage != null && !homeTeamImage.isBlank()) {
            with(ExtensionUtils) {
                homeTeamImage.loadPictureFromUrl(context, binding.homeTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge)
            }
        } else {
            binding.homeTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
        }

        val awayTeamImage = match.awayTeam?.badge?.image
        if (awayTeamImage != null && !awayTeamImage.isBlank()) {
            with(ExtensionUtils) {
                awayTeamImage.loadPictureFromUrl(context, binding.awayTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge)
            }
        } else {
            binding.awayTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
        }
    }

    /**
     * Color arguments are color resource ids, and typeface arguments are Typeface style constants.
     * Every branch sets the score texts and their styles.
     */
    private fun displayDateOrResult(
        match: MatchModel,
        @ColorRes mainTeamScoreColor: Int,
        mainTeamScoreTypeface: Int,
        otherTeamScoreColor: Int,
        otherTeamScoreTypeface: Int,
    ) {
        // Date
        binding.matchDate.text = if (!match.isDayDefined() && match.isFutureMatch()) {
            // A future match with no defined day shows the "not defined" text instead of a date,
            // even if parsedDate is valid.
            context.getString(R.string.match_date_not_defined)
        } else if (match.isDateValid()) {
            // Formatted in the default locale, for example "Sat, Mar 09" in English.
            val date = SimpleDateFormat("EE, MMM dd", Locale.getDefault()).format(match.parsedDate!!.time)
            date
        } else {
            ""
        }

        // Result
        if (match.isFutureMatch()) {
            // Future matches always use the non-main style on both sides, whichever team is the
            // main one.
            binding.homeTeamScore.apply {
                // Typeface.create keeps the current family and applies only the style, so each
                // bind replaces the style set by the previous bind.
                typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
            }
            binding.awayTeamScore.apply {
                typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
            }

            // Splits the kick-off time across the score slots, so 18:30 shows "18" and "30" on
            // either side of scoreDivider. Without a valid date and a defined hour, both slots
            // show dashes.
            if (match.isDateValid() && match.isHourDefined()) {
                val hours = SimpleDateFormat("HH", Locale.getDefault()).format(match.parsedDate!!.time)
                val minutes = SimpleDateFormat("mm", Locale.getDefault()).format(match.parsedDate!!.time)
                binding.homeTeamScore.text = hours
                binding.awayTeamScore.text = minutes
            } else {
                binding.homeTeamScore.text = "-"
                binding.awayTeamScore.text = "-"
            }
        } else if (match.hasResult()){
            // Scores are shown as they come from the model, with no formatting.
            binding.homeTeamScore.text = match.homeTeamScore
            binding.awayTeamScore.text = match.awayTeamScore
            val homeTeam = match.homeTeam
            val awayTeam = match.awayTeam
            // If either team is missing, neither score is highlighted.
            if (homeTeam != null && awayTeam !=null) {
                // Each side is styled on its own, so if both teams are flagged as main, both
                // scores are highlighted.
                if (homeTeam.isMainTeam) {
                    binding.homeTeamScore.apply {
                        typeface = Typeface.create(typeface, mainTeamScoreTypeface)
                        setTextColor(ContextCompat.getColor(context, mainTeamScoreColor))
                    }
                } else {
                    binding.homeTeamScore.apply {
                        typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                        setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
                    }
                }
                if (awayTeam.isMainTeam) {
                    binding.awayTeamScore.apply {
                        typeface = Typeface.create(typeface, mainTeamScoreTypeface)
                        setTextColor(ContextCompat.getColor(context, mainTeamScoreColor))
                    }
                } else {
                    binding.awayTeamScore.apply {
                        typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                        setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
                    }
                }
            } else {
                binding.homeTeamScore.apply {
                    typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                    setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
                }
                binding.awayTeamScore.apply {
                    typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                    setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
                }
            }
        } else {
            // A past match with no result shows dashes in the non-main style.
            binding.homeTeamScore.text = "-"
            binding.awayTeamScore.text = "-"
            binding.homeTeamScore.apply {
                typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
            }
            binding.awayTeamScore.apply {
                typeface = Typeface.create(typeface, otherTeamScoreTypeface)
                setTextColor(ContextCompat.getColor(context, otherTeamScoreColor))
            }
        }
    }

    private fun handleFutureMatchOnList(match: MatchModel) {
            // Light style: white background with black texts.
            setBackgroundColor(Color.WHITE)
            val textColor = ContextCompat.getColor(context, R.color.black)
            val textColor60 = ContextCompat.getColor(context, R.color.black_60)

            binding.homeTeamName.setTextColor(textColor)
            binding.awayTeamName.setTextColor(textColor)
            binding.matchDate.setTextColor(textColor60)
            binding.competitionName.setTextColor(textColor60)
            // Overwritten by displayDateOrResult, which resets both score colors.
            binding.homeTeamScore.setTextColor(textColor)
            binding.scoreDivider.setTextColor(textColor)
            binding.awayTeamScore.setTextColor(textColor)
            binding.divider.setBackgroundResource(R.drawable.divider_match_view_future)

            configureTeamsInformation(match)
            configureCompetitionName(match)
            // Both style pairs are black bold, so future rows never highlight a team.
            displayDateOrResult(match,
                R.color.black,
                Typeface.BOLD,
                R.color.black,
                Typeface.BOLD)
    }

    private fun handlePastMatchOnList(match: MatchModel) {
        // Dark style: transparent background with white texts.
        setBackgroundColor(Color.TRANSPARENT)
        val textColor = ContextCompat.getColor(context, R.color.white)
        val textColor60 = ContextCompat.getColor(context, R.color.white_60)

        binding.homeTeamName.setTextColor(textColor)
        binding.awayTeamName.setTextColor(textColor)
        binding.matchDate.setTextColor(textColor60)
        binding.competitionName.setTextColor(textColor60)
        // Overwritten by displayDateOrResult; only scoreDivider keeps the 60% white color.
        binding.homeTeamScore.setTextColor(textColor60)
        binding.scoreDivider.setTextColor(textColor60)
        binding.awayTeamScore.setTextColor(textColor60)
        binding.divider.setBackgroundResource(R.drawable.divider_match_view_past)

        configureTeamsInformation(match)
        configureCompetitionName(match)
        // The main team's score is bold in its own color, and the other score is normal in the
        // plain score color.
        displayDateOrResult(match,
            R.color.main_team_score_color,
            Typeface.BOLD,
            R.color.team_score_color,
            Typeface.NORMAL)
    }

    /**
     * Call this again whenever the row is rebound, because every bind resets the colors and
     * content.
     */
    fun setType(type: Int, matchModel: MatchModel) {
        when (type) {
            TYPE_MATCH_LIST_PAST -> handlePastMatchOnList(matchModel)
            TYPE_MATCH_LIST_FUTURE -> handleFutureMatchOnList(matchModel)
        }
    }

    fun showDivider(show: Boolean) {
        // GONE removes the divider's space from the layout, unlike INVISIBLE.
        binding.divider.apply { visibility = if (show) View.VISIBLE else View.GONE }
    }

}
