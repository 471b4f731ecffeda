/*
 * A ConstraintLayout that inflates view_detailed_match into itself and renders one MatchModel in
 * one of four looks, picked by the type constant passed to setType. Each look has its own handler.
 * The handler sets which logos, labels and links are visible, and sets the background and text
 * colors. It then runs the same shared steps: team names and badges, competition name and logo
 * (into the small or large logo view it chooses), and date plus time or score, styled by the
 * colors and typefaces it passes in. The feed look and the poll look for future matches end with
 * checkMatchLinks, which may swap the competition label for a call-to-action link. The poll look
 * for past matches instead wires a link that opens the match details screen. Because the
 * constructors inflate the layout before anything else runs, the synthetic child views exist by
 * the time setType is called.
 */
package es.dravafen.android.util.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import es.dravafen.android.Globals
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.android.synthetic.main.view_detailed_match.view.*

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * VCFDetailedMatchView
 *
 * VCFDetailedMatchView serves to display a detailed view of a match. It can be used to show information about the
 * upcoming match in the poll or match list, the last match result, or the next one in the feed.
 */
class VCFDetailedMatchView : ConstraintLayout {

    /**
     * Every constructor inflates the layout at once, so the synthetic child references such as
     * homeTeamName resolve before setType touches them.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * This is the XML inflation path; attrs and defStyleAttr are only forwarded to
     * ConstraintLayout, and this class reads no custom attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Check if the next match has any kind of links, show them
     */
    private fun checkMatchLinks(match: MatchModel) {
        // First reset to the default state, with the competition name in competitionLabel and no
        // link or click handler, so nothing from a previously bound match carries over when no
        // usable link is found below.
        competitionLabel.visibility = VISIBLE
        competitionTopLabel.visibility = GONE
        matchDetailsLink.visibility = GONE
        matchDetailsLink.setOnClickListener(null)
        // Past matches never get a link here. The !! and the [0] below depend on hasLinks() having
        // passed.
        if (match.isFutureMatch && match.hasLinks()) {
            val matchLink = match.links!![0]
            // Only the first link is used, and only when both caption and url are non-empty;
            // otherwise the labels and link keep the default state set above.
            if (!TextUtils.isEmpty(matchLink.caption) && !TextUtils.isEmpty(matchLink.url)) {
                // When a link is shown, the competition name moves from competitionLabel to
                // competitionTopLabel, and the link text takes the caption.
                competitionLabel.visibility = GONE
                competitionTopLabel.visibility = VISIBLE
                matchDetailsLink.visibility = VISIBLE
                matchDetailsLink.text = matchLink.caption
                matchDetailsLink.setOnClickListener {
                    // The analytics label joins the caption and both short names, for example
                    // "Tickets - HOME vs AWAY". A null short name appears as the text "null" in a
                    // Kotlin string template.
                    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                        "MatchCTA",
                        Globals.Companion.AnalyticsCategory.NAVIGATION.category,
                        "${matchLink.caption} - ${match.homeTeam?.shortName} vs ${match.awayTeam?.shortName}"
                    )
                    Utils.openUrl(context, matchLink.url)
                }
            }
        }
    }

    /**
     * Sets competition information on the view
     */
    private fun configureCompetitionInformation(competitionImageView: ImageView, match: MatchModel) {
        // Both labels get the same name because which one is visible depends on checkMatchLinks or
        // the poll past-match branch, which run after this.
        competitionLabel.text = match.competition?.topLevel?.name
        competitionTopLabel.text = match.competition?.topLevel?.name

        // Setup competition logo
        Glide.with(context).load(match.competition?.topLevel?.icon?.image).into(competitionImageView)
    }

    /**
     * Sets teams information on the view
     */
    private fun configureTeamsInformation(match: MatchModel) {
        // Team names
        homeTeamName.text = match.homeTeam?.shortName
        // Short names are taken as they are; a null team leaves the TextView empty.
        awayTeamName.text = match.awayTeam?.shortName

        // Team logos
        if (!match.homeTeam?.badge?.image.isNullOrEmpty()) {
            // The load only runs when the badge URL is non-null and non-empty. The same
            // placeholder serves as both the loading image and the error image.
            match.homeTeam?.badge?.image?.let { image ->
                ExtensionUtils.loadPictureFromUrl(
                    image,
                    context,
                    homeTeamLogo,
                    placeholderId = R.drawable.placeholder_match_team_badge,
                    errorId = R.drawable.placeholder_match_team_badge,
                    loadImageSize = 0
                )
            }
        } else {
            // Without a badge URL the placeholder is set explicitly, so a reused view does not
            // keep the previous match's logo.
            homeTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
        }

        // The away badge follows exactly the same rule as the home badge above.
        if (!match.awayTeam?.badge?.image.isNullOrEmpty()) {
            match.awayTeam?.badge?.image?.let { image ->
                ExtensionUtils.loadPictureFromUrl(
                    image,
                    context,
                    awayTeamLogo,
                    placeholderId = R.drawable.placeholder_match_team_badge,
                    errorId = R.drawable.placeholder_match_team_badge,
                    loadImageSize = 0
                )
            }
        } else {
            awayTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
        }
    }

    /**
     * Displays the date and time if match is in the future, shows the result if it's in the past.
     */
    private fun displayDateOrResult(
        match: MatchModel,
        dateColor: Int,
        dateStyle: Int,
        scoreColor: Int,
        scoreStyle: Int,
        scoreDividerStyle: Int,
        timeDividerStyle: Int
    ) {

        // The branch order matters: a future match with no defined day shows the "not defined"
        // text even if its date is valid. Otherwise a valid date is formatted with the default
        // locale, for example "Saturday, Mar 07" in English. Anything else clears the label.
        dateLabel.text = when {
            !match.isDayDefined && match.isFutureMatch -> context.getString(R.string.match_date_not_defined)
            match.isDateValid -> {
                val dayFormat = SimpleDateFormat("EEEE, MMM dd", Locale.getDefault())
                dayFormat.format(match.date!!.time)
            }
            else -> ""
        }

        // Future matches always show the kick-off time slots and hide the scores, whether or not a
        // result exists.
        if (match.isFutureMatch) {
            timeHours.visibility = VISIBLE
            timeMinutes.visibility = VISIBLE
            homeTeamScore.visibility = GONE
            awayTeamScore.visibility = GONE
            // Typeface.create starts from the divider's current typeface and applies the given
            // style, so the style is set again on every bind.
            scoreDivider.typeface = Typeface.create(scoreDivider.typeface, timeDividerStyle)

            // Time uses 24-hour fields, so 20:45 gives "20" and "45", and 9:05 gives "09" and
            // "05". Without a valid date and a defined hour, both slots show "-".
            if (match.isDateValid && match.isHourDefined) {
                val date = match.date!!
                val hoursFormat = SimpleDateFormat("HH", Locale.getDefault())
                val minutesFormat = SimpleDateFormat("mm", Locale.getDefault())
                val hrs = hoursFormat.format(date.time)
                val minutes = minutesFormat.format(date.time)
                timeHours.text = hrs
                timeMinutes.text = minutes
            } else {
                timeHours.text = "-"
                timeMinutes.text = "-"
            }
        } else {
            // A past match without a result falls through to the same layout as an unknown
            // kick-off time: time slots visible with "-" in each.
            if (match.hasResult()) {
                scoreDivider.typeface = Typeface.create(scoreDivider.typeface, scoreDividerStyle)

                homeTeamScore.visibility = VISIBLE
                awayTeamScore.visibility = VISIBLE
                timeHours.visibility = GONE
                timeMinutes.visibility = GONE

                homeTeamScore.text = match.homeTeamScore
                awayTeamScore.text = match.awayTeamScore

                // The main team's score is highlighted with the dateColor and dateStyle arguments,
                // and the other team's score uses scoreColor and scoreStyle. In this class,
                // dateColor and dateStyle are only applied to these scores, never to dateLabel.
                if (match.homeTeam?.isMainTeam == true) {
                    homeTeamScore.typeface = Typeface.create(homeTeamScore.typeface, dateStyle)
                    homeTeamScore.setTextColor(ContextCompat.getColor(context, dateColor))
                } else {
                    homeTeamScore.typeface = Typeface.create(homeTeamScore.typeface, scoreStyle)
                    homeTeamScore.setTextColor(ContextCompat.getColor(context, scoreColor))
                }

                // Each side is checked on its own, so if both teams are flagged as the main team,
                // both scores get the highlight.
                if (match.awayTeam?.isMainTeam == true) {
                    awayTeamScore.typeface = Typeface.create(awayTeamScore.typeface, dateStyle)
                    awayTeamScore.setTextColor(ContextCompat.getColor(context, dateColor))
                } else {
                    awayTeamScore.typeface = Typeface.create(awayTeamScore.typeface, scoreStyle)
                    awayTeamScore.setTextColor(ContextCompat.getColor(context, scoreColor))
                }
            } else {
                timeHours.visibility = VISIBLE
                timeMinutes.visibility = VISIBLE
                homeTeamScore.visibility = GONE
                awayTeamScore.visibility = GONE
                scoreDivider.typeface = Typeface.create(scoreDivider.typeface, timeDividerStyle)

                timeHours.text = "-"
                timeMinutes.text = "-"
            }
        }
    }

    /**
     * Special handling for the TYPE_MATCH_FEED
     */
    private fun handleFeedMatch(match: MatchModel) {
        // General looks on the box
        smallCompetitionLogo.visibility = GONE
        // The feed look uses the large competition logo and never shows the past-match details
        // link.
        largeCompetitionLogo.visibility = VISIBLE
        matchDetailsLinkPast.visibility = GONE

        setBackgroundColor(Color.TRANSPARENT)
        // The feed background drawable is assigned after the transparent color, so the drawable is
        // what ends up shown.
        background = ContextCompat.getDrawable(context, R.drawable.background_feed_match)
        homeTeamName.setTextColor(ContextCompat.getColor(context, R.color.black_80))
        awayTeamName.setTextColor(ContextCompat.getColor(context, R.color.black_80))
        competitionLabel.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        competitionTopLabel.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        dateLabel.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        timeHours.setTextColor(ContextCompat.getColor(context, R.color.black))
        timeMinutes.setTextColor(ContextCompat.getColor(context, R.color.black))
        scoreDivider.setTextColor(ContextCompat.getColor(context, R.color.black))

        configureTeamsInformation(match)
        // The large logo view is passed in so Glide loads the competition icon into it rather than
        // the hidden small one.
        configureCompetitionInformation(largeCompetitionLogo, match)

        // Info configuration
        displayDateOrResult(
            match,
            R.color.colorAccent,
            Typeface.BOLD,
            R.color.black,
            Typeface.BOLD,
            Typeface.BOLD,
            Typeface.BOLD
        )

        // This call runs last because it decides between competitionLabel, competitionTopLabel and
        // matchDetailsLink visibility. Running it earlier would not change the outcome, since
        // nothing after it sets them.
        checkMatchLinks(match)
    }

    /**
     * Special handling for the TYPE_MATCH_POLL
     */
    private fun handleMatchPoll(match: MatchModel) {
        // General looks on the box
        smallCompetitionLogo.visibility = VISIBLE
        // The poll look is drawn over whatever lies behind this view: background removed, white
        // text, small logo.
        largeCompetitionLogo.visibility = GONE

        setBackgroundColor(Color.TRANSPARENT)
        background = null
        homeTeamName.setTextColor(ContextCompat.getColor(context, R.color.white_80))
        awayTeamName.setTextColor(ContextCompat.getColor(context, R.color.white_80))
        competitionLabel.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        competitionTopLabel.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        dateLabel.setTextColor(ContextCompat.getColor(context, R.color.white_80))
        timeHours.setTextColor(ContextCompat.getColor(context, R.color.white))
        timeMinutes.setTextColor(ContextCompat.getColor(context, R.color.white))
        // The divider is full white between the kick-off hour and minutes, and dimmed for past
        // matches, where it sits between scores or dashes.
        scoreDivider.setTextColor(
            ContextCompat.getColor(
                context,
                if (match.isFutureMatch) R.color.white else R.color.white_60
            )
        )

        configureTeamsInformation(match)
        configureCompetitionInformation(smallCompetitionLogo, match)

        // Info configuration
        displayDateOrResult(
            match,
            R.color.white,
            Typeface.BOLD,
            R.color.white_60,
            Typeface.NORMAL,
            Typeface.NORMAL,
            Typeface.BOLD
        )

        // Handle links if it's a future match or add an action to see match details if it's in the past
        if (match.isFutureMatch) {
            // Future poll matches hide the details link and let checkMatchLinks decide the labels
            // and the external link.
            matchDetailsLinkPast.visibility = GONE

            checkMatchLinks(match)
        } else {
            // Past poll matches always offer the details link. The competition name moves to the
            // top label, as when an external link is shown.
            competitionLabel.visibility = GONE
            competitionTopLabel.visibility = VISIBLE
            matchDetailsLink.visibility = GONE
            matchDetailsLinkPast.visibility = VISIBLE
            matchDetailsLinkPast.setOnClickListener {
                openMatchDetails(match.id)
            }
        }
    }

    /**
     * Special handling for the TYPE_MATCH_LIST_NEXT
     */
    private fun handleNextMatchOnList(match: MatchModel) {
        // Both list looks hide both logos and both links and never call checkMatchLinks, so list
        // items never show a link or a competition logo.
        smallCompetitionLogo.visibility = GONE
        largeCompetitionLogo.visibility = GONE
        competitionTopLabel.visibility = GONE
        matchDetailsLink.visibility = GONE
        matchDetailsLinkPast.visibility = GONE
        competitionLabel.visibility = VISIBLE

        // The drawable is cleared before the solid white color is set, so no feed background
        // remains on a reused view.
        background = null
        setBackgroundColor(Color.WHITE)
        homeTeamName.setTextColor(ContextCompat.getColor(context, R.color.black))
        awayTeamName.setTextColor(ContextCompat.getColor(context, R.color.black))
        competitionLabel.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        competitionTopLabel.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        dateLabel.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        timeHours.setTextColor(ContextCompat.getColor(context, R.color.black))
        timeMinutes.setTextColor(ContextCompat.getColor(context, R.color.black))
        scoreDivider.setTextColor(ContextCompat.getColor(context, R.color.black))

        configureTeamsInformation(match)
        // The small logo view is hidden just above, so the icon loads into a view that is not
        // shown.
        configureCompetitionInformation(smallCompetitionLogo, match)

        // Info configuration
        displayDateOrResult(
            match,
            R.color.colorAccent,
            Typeface.BOLD,
            R.color.black,
            Typeface.NORMAL,
            Typeface.BOLD,
            Typeface.BOLD
        )
    }

    /**
     * Special handling for the TYPE_MATCH_LIST_PREVIOUS
     */
    private fun handlePreviousMatchOnList(match: MatchModel) {
        smallCompetitionLogo.visibility = GONE
        largeCompetitionLogo.visibility = GONE
        competitionTopLabel.visibility = GONE
        matchDetailsLink.visibility = GONE
        matchDetailsLinkPast.visibility = GONE
        competitionLabel.visibility = VISIBLE

        background = null
        setBackgroundColor(Color.TRANSPARENT)
        homeTeamName.setTextColor(ContextCompat.getColor(context, R.color.white))
        awayTeamName.setTextColor(ContextCompat.getColor(context, R.color.white))
        competitionLabel.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        competitionTopLabel.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        dateLabel.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        timeHours.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        timeMinutes.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        scoreDivider.setTextColor(ContextCompat.getColor(context, R.color.white_60))

        configureTeamsInformation(match)
        configureCompetitionInformation(smallCompetitionLogo, match)

        // Info configuration
        displayDateOrResult(
            match,
            R.color.white,
            Typeface.BOLD,
            R.color.white_60,
            Typeface.NORMAL,
            Typeface.NORMAL,
            Typeface.NORMAL
        )
    }

    /**
     * Inits the main layout
     */
    private fun init() {
        // The layout is inflated with this view as its parent and attached to it, so its children
        // become this ConstraintLayout's children.
        inflate(context, R.layout.view_detailed_match, this)
    }

    private fun openMatchDetails(matchId: String) {
        val uriBuilder = Uri.Builder()
        uriBuilder
            .scheme("valenciacf")
            .authority("app")
            .appendPath("match.details")
            .appendPath(matchId)

        val browsableIntent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
        // setPackage limits the intent to activities in this app's package, so other apps
        // registering the same scheme are not offered.
        browsableIntent.setPackage(context?.packageName)
        browsableIntent.addCategory(Intent.CATEGORY_BROWSABLE)
        // If no activity in this package handles the URI, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        context.startActivity(browsableIntent)
    }

    /**
     * This will be the main way to use this view. It'll handle everything automatically.
     */
    fun setType(
        type: Int,
        match: MatchModel
    ) {
        // A type outside the four constants does nothing, so the view keeps whatever state the
        // last bind left.
        when (type) {
            TYPE_MATCH_FEED -> handleFeedMatch(match)
            TYPE_MATCH_POLL -> handleMatchPoll(match)
            TYPE_MATCH_LIST_NEXT -> handleNextMatchOnList(match)
            TYPE_MATCH_LIST_PREVIOUS -> handlePreviousMatchOnList(match)
        }
    }

    /**
     * These values are the only types setType recognizes. They are matched by value, so callers
     * must pass these constants and not other numbers.
     */
    companion object {
        const val TYPE_MATCH_FEED = 3
        const val TYPE_MATCH_POLL = 4
        const val TYPE_MATCH_LIST_NEXT = 2
        const val TYPE_MATCH_LIST_PREVIOUS = 1
    }
}
