/*
 * VCFMatchView inflates a match row layout and fills it from a MatchModel. setType chooses a
 * future or past colour scheme. Each handler first colours the fixed views, then calls
 * configureTeamsInformation, configureCompetitionName and displayDateOrResult, in that order. For
 * future matches the two score slots show the kick-off hour and minute; for past matches they show
 * the score. Every lookup goes through findViewById on the layout that init inflates, so the
 * constructors must have run before any setter is called.
 */
package es.dravafen.android.util.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import es.dravafen.android.R
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.util.tools.ExtensionUtils
import java.text.SimpleDateFormat
import java.util.Locale

class VCFMatchView : ConstraintLayout {

    /**
     * The text is empty whenever the top-level competition name is null or empty, even if the day
     * is undefined. When a name exists but the day is undefined, the name is wrapped in the
     * placeholder string resource; otherwise the bare name is shown.
     */
    private fun configureCompetitionName(model: MatchModel) {
        val competitionName = model.competition?.topLevel?.name
        val resultText: String = if (competitionName.isNullOrEmpty()) {
            ""
        } else {
            if (!model.isDayDefined) {
                this.context.getString(R.string.placeholder_competition_date_not_defined, competitionName)
            } else {
                competitionName
            }
        }

        val textView = this.findViewById<TextView>(R.id.competitionName)
        textView.text = resultText
    }

    /**
     * Team names are set directly, so a missing team leaves the name field null. A badge URL that
     * is null or empty shows the placeholder drawable immediately. Otherwise the image is loaded
     * from the URL, with the same placeholder passed for both drawable arguments.
     */
    private fun configureTeamsInformation(model: MatchModel) {
        this.findViewById<TextView>(R.id.homeTeamName).text = model.homeTeam?.shortName
        this.findViewById<TextView>(R.id.awayTeamName).text = model.awayTeam?.shortName

        if (!TextUtils.isEmpty(model.homeTeam?.badge?.image)) {
            val url = model.homeTeam?.badge?.image

            // The property is read again after the isEmpty check, so Kotlin needs a fresh null
            // test before it can smart-cast the value to String.
            if (url != null) {
                val placeholder = R.drawable.placeholder_match_team_badge
                ExtensionUtils.loadPictureFromUrl(url, this.context, this.findViewById(R.id.homeTeamLogo), placeholder, placeholder, false, null, 0, 0)
            }
        } else {
            this.findViewById<ImageView>(R.id.homeTeamLogo).setImageResource(R.drawable.placeholder_match_team_badge)
        }

        if (!TextUtils.isEmpty(model.awayTeam?.badge?.image)) {
            val url = model.awayTeam?.badge?.image

            if (url != null) {
                val placeholder = R.drawable.placeholder_match_team_badge
                ExtensionUtils.loadPictureFromUrl(url, this.context, this.findViewById(R.id.awayTeamLogo), placeholder, placeholder, false, null, 0, 0)
            }
        } else {
            this.findViewById<ImageView>(R.id.awayTeamLogo).setImageResource(R.drawable.placeholder_match_team_badge)
        }
    }

    /**
     * The colour arguments are colour resource IDs resolved with ContextCompat. The style
     * arguments are Typeface style constants such as BOLD or NORMAL.
     */
    private fun displayDateOrResult(model: MatchModel, mainTeamTextColor: Int, mainTeamTextStyle: Int, normalTeamTextColor: Int, normalTeamTextStyle: Int) {
        //MATCH DATE
        val dateText: String = when {
            // The undefined-day message is used only for future matches; an undefined day on a
            // past match falls through to the isDateValid check.
            !model.isDayDefined && model.isFutureMatch -> this.context.getString(R.string.match_date_not_defined)
            model.isDateValid -> {
                // This branch relies on isDateValid implying a non-null date, because date is
                // force-unwrapped. The default locale decides the names, e.g. "Sat, Mar 09".
                val format = SimpleDateFormat("EE, MMM dd", Locale.getDefault())
                format.format(model.date!!)
            }
            else -> ""
        }

        val dateView = this.findViewById<TextView>(R.id.matchDate)
        dateView.text = dateText

        //RESULT
        if (model.isFutureMatch) {
            // Future matches always use the normal style and colour, whichever team is the main
            // team.
            val hourMin = R.id.homeTeamScore
            // Typeface.create derives the requested style from the view's current typeface rather
            // than replacing the font family.
            this.findViewById<TextView>(hourMin).typeface = Typeface.create(this.findViewById<TextView>(hourMin).typeface, normalTeamTextStyle)
            this.findViewById<TextView>(hourMin).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))

            val minuteMin = R.id.awayTeamScore
            this.findViewById<TextView>(minuteMin).typeface = Typeface.create(this.findViewById<TextView>(minuteMin).typeface, normalTeamTextStyle)
            this.findViewById<TextView>(minuteMin).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))

            // The hour and minute are split across the two score slots in 24-hour form: a 18:30
            // kick-off shows "18" in the home slot and "30" in the away slot. Without a valid date
            // and a defined hour, both slots show "-".
            if(model.isDateValid && model.isHourDefined) {
                val formatHours = SimpleDateFormat("HH", Locale.getDefault())
                val formatMinutes = SimpleDateFormat("mm", Locale.getDefault())
                val date = model.date!!

                val hours = formatHours.format(date)
                val minutes = formatMinutes.format(date)

                this.findViewById<TextView>(R.id.homeTeamScore).text = hours
                this.findViewById<TextView>(R.id.awayTeamScore).text = minutes
            } else {
                this.findViewById<TextView>(R.id.homeTeamScore).text = "-"
                this.findViewById<TextView>(R.id.awayTeamScore).text = "-"
            }
        }
        else if (model.hasResult()) {
            val home = R.id.homeTeamScore
            this.findViewById<TextView>(home).text = model.homeTeamScore

            val away = R.id.awayTeamScore
            this.findViewById<TextView>(away).text = model.awayTeamScore

            val homeTeam = model.homeTeam
            val awayTeam = model.awayTeam

            // If either team is missing, both scores get the normal look and the method returns
            // before any main-team highlighting.
            if (homeTeam == null || awayTeam == null) {
                this.findViewById<TextView>(home).typeface = Typeface.create(this.findViewById<TextView>(home).typeface, normalTeamTextStyle)
                this.findViewById<TextView>(home).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))
                this.findViewById<TextView>(away).typeface = Typeface.create(this.findViewById<TextView>(away).typeface, normalTeamTextStyle)
                this.findViewById<TextView>(away).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))
                return
            }

            // Each side is styled on its own, so if both teams are flagged as main, both are
            // highlighted.
            if (homeTeam.isMainTeam) {
                this.findViewById<TextView>(home).typeface = Typeface.create(this.findViewById<TextView>(home).typeface, mainTeamTextStyle)
                this.findViewById<TextView>(home).setTextColor(ContextCompat.getColor(this.context, mainTeamTextColor))
            } else {
                this.findViewById<TextView>(home).typeface = Typeface.create(this.findViewById<TextView>(home).typeface, normalTeamTextStyle)
                this.findViewById<TextView>(home).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))
            }

            if (awayTeam.isMainTeam) {
                this.findViewById<TextView>(away).typeface = Typeface.create(this.findViewById<TextView>(away).typeface, mainTeamTextStyle)
                this.findViewById<TextView>(away).setTextColor(ContextCompat.getColor(this.context, mainTeamTextColor))
            } else {
                this.findViewById<TextView>(away).typeface = Typeface.create(this.findViewById<TextView>(away).typeface, normalTeamTextStyle)
                this.findViewById<TextView>(away).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))
            }
        } else {
            this.findViewById<TextView>(R.id.homeTeamScore).text = "-"
            this.findViewById<TextView>(R.id.awayTeamScore).text = "-"

            val home = R.id.homeTeamScore
            this.findViewById<TextView>(home).typeface = Typeface.create(this.findViewById<TextView>(home).typeface, normalTeamTextStyle)
            this.findViewById<TextView>(home).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))

            val away = R.id.awayTeamScore
            this.findViewById<TextView>(away).typeface = Typeface.create(this.findViewById<TextView>(away).typeface, normalTeamTextStyle)
            this.findViewById<TextView>(away).setTextColor(ContextCompat.getColor(this.context, normalTeamTextColor))
        }
    }

    /**
     * Future rows have a white background with dark text. The same black colour and bold style are
     * passed for both the main and normal arguments.
     */
    private fun handleFutureMatchOnList(model: MatchModel) {
        this.setBackgroundColor(Color.WHITE)
        this.findViewById<TextView>(R.id.homeTeamName).setTextColor(ContextCompat.getColor(this.context, R.color.black))
        this.findViewById<TextView>(R.id.awayTeamName).setTextColor(ContextCompat.getColor(this.context, R.color.black))
        this.findViewById<TextView>(R.id.matchDate).setTextColor(ContextCompat.getColor(this.context, R.color.black_60))
        this.findViewById<TextView>(R.id.competitionName).setTextColor(ContextCompat.getColor(this.context, R.color.black_60))
        // displayDateOrResult runs afterwards and sets both score colours in every branch, so the
        // colour it applies is the one that stays.
        this.findViewById<TextView>(R.id.homeTeamScore).setTextColor(ContextCompat.getColor(this.context, R.color.black))
        this.findViewById<TextView>(R.id.scoreDivider).setTextColor(ContextCompat.getColor(this.context, R.color.black))
        this.findViewById<TextView>(R.id.awayTeamScore).setTextColor(ContextCompat.getColor(this.context, R.color.black))

        this.findViewById<ImageView>(R.id.divider).setBackgroundResource(R.drawable.divider_match_view_future)

        this.configureTeamsInformation(model)
        this.configureCompetitionName(model)

        val color = R.color.black
        this.displayDateOrResult(model, color, Typeface.BOLD, color, Typeface.BOLD)
    }

    /**
     * Past rows have a transparent background with white text. Only the main team's score gets the
     * main colour in bold; the other score gets the normal colour and style.
     */
    private fun handlePastMatchOnList(model: MatchModel) {
        this.setBackgroundColor(Color.TRANSPARENT)
        this.findViewById<TextView>(R.id.homeTeamName).setTextColor(ContextCompat.getColor(this.context, R.color.white))
        this.findViewById<TextView>(R.id.awayTeamName).setTextColor(ContextCompat.getColor(this.context, R.color.white))
        this.findViewById<TextView>(R.id.matchDate).setTextColor(ContextCompat.getColor(this.context, R.color.white_60))
        this.findViewById<TextView>(R.id.competitionName).setTextColor(ContextCompat.getColor(this.context, R.color.white_60))
        this.findViewById<TextView>(R.id.homeTeamScore).setTextColor(ContextCompat.getColor(this.context, R.color.white_60))
        this.findViewById<TextView>(R.id.scoreDivider).setTextColor(ContextCompat.getColor(this.context, R.color.white_60))
        this.findViewById<TextView>(R.id.awayTeamScore).setTextColor(ContextCompat.getColor(this.context, R.color.white_60))

        this.findViewById<ImageView>(R.id.divider).setBackgroundResource(R.drawable.divider_match_view_past)

        this.configureTeamsInformation(model)
        this.configureCompetitionName(model)

        val colorMain = R.color.main_team_score_color
        val colorNormal = R.color.team_score_color
        this.displayDateOrResult(model, colorMain, Typeface.BOLD, colorNormal, Typeface.NORMAL)
    }



    //region PRIVATE INITIALIZATION FUNCTIONS
    private fun init() {
        // The layout is attached to this view itself, which is why the other methods can find its
        // children with this.findViewById.
        inflate(this.context, R.layout.view_match, this)
    }
    //endregion

    //region CONSTRUCTORS
    constructor(context: Context) : super(context) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init()
    }
    //endregion

    //region PUBLIC METHODS
    fun setType(type: Int, matchModel: MatchModel) {
        when (type) {
            TYPE_MATCH_LIST_FUTURE -> {
                this.handleFutureMatchOnList(matchModel)
            }
            TYPE_MATCH_LIST_PAST -> {
                this.handlePastMatchOnList(matchModel)
            }
        }
    }

    fun showDivider(visible: Boolean) {
        // GONE removes the divider from layout entirely rather than leaving blank space.
        this.findViewById<ImageView>(R.id.divider).visibility = if(visible) View.VISIBLE else View.GONE
    }
    //endregion

    companion object {
        //region PUBLIC CONSTANTS
        const val TYPE_MATCH_LIST_PAST = 0x0001
        /**
         * These values are the type argument that setType recognises.
         */
        const val TYPE_MATCH_LIST_FUTURE = 0x0002
        //endregion
    }
}
