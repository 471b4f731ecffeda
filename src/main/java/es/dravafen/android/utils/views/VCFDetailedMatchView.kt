/*
 * Draws one match card in one of four styles, chosen by the type code passed to setType. Each
 * style handler first sets logo visibility, background and text colours. It then fills in the
 * teams, the competition and the date or score, in that order. The feed and poll styles then call
 * checkMatchLinks last, because it decides which competition label and link are visible. All state
 * lives in the views of the inflated binding, so the same view can be bound again with another
 * model or type. Until setType runs, the card shows whatever the layout defines.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.databinding.ViewDetailedMatchBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

class VCFDetailedMatchView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Type codes accepted by setType; any other value makes setType do nothing, so the view keeps
     * its previous content.
     */
    companion object {
        const val TYPE_MATCH_LIST_PREVIOUS = 1
        const val TYPE_MATCH_LIST_NEXT = 2
        const val TYPE_MATCH_FEED = 3
        const val TYPE_MATCH_POLL = 4
    }

    /**
     * Inflating with this as the parent attaches the layout's children directly to this
     * ConstraintLayout.
     */
    private val binding = ViewDetailedMatchBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Only the first link is used, and only for a future match whose link has both a caption and a
     * url. In every other case the link is hidden and the competition name stays in the inline
     * label.
     */
    private fun checkMatchLinks(model: MatchModel) {
        // These defaults are reset on every call because the view may be bound again; without
        // them, a link shown for an earlier future match would stay visible for a match that has
        // none.
        binding.matchDetailsLink.visibility = View.GONE
        binding.competitionTopLabel.visibility = View.GONE
        binding.competitionLabel.visibility = View.VISIBLE
        if (model.isFutureMatch() && model.hasLinks()) {
            // The !! relies on hasLinks() meaning the list is non-null and non-empty.
            val link = model.links!![0]

            if (!link.caption.isNullOrBlank() && !link.url.isNullOrBlank()) {
                binding.competitionLabel.visibility = View.GONE
                binding.competitionTopLabel.visibility = View.VISIBLE
                binding.matchDetailsLink.visibility = View.VISIBLE
                binding.matchDetailsLink.text = link.caption
                // The analytics label joins caption and short names, for example "Tickets - A vs
                // B", and a null short name appears as "null". The event is only sent when an
                // application instance is returned, but the URL opens either way.
                binding.matchDetailsLink.setOnClickListener {
                    ValenciaApplication.getInstance(context)?.let { app ->
                        app.sendAnalyticsEvent("MatchCTA", Globals.Companion.AnalyticsCategory.NAVIGATION.category, link.caption + " - " + model.homeTeam?.shortName + " vs " + model.awayTeam?.shortName)
                    }
                    openUrl(context, link.url)
                }
            }
        }
    }

    /**
     * Both labels get the same top-level competition name, and the caller's visibility rules
     * decide which one shows. The caller also picks which logo view, small or large, receives the
     * icon.
     */
    private fun configureCompetitionInformation(view: ImageView, model: MatchModel) {
        binding.competitionLabel.text = model.competition?.topLevel?.name
        binding.competitionTopLabel.text = model.competition?.topLevel?.name

        val iconUrl = model.competition?.topLevel?.icon?.image

        Glide.with(context).load(iconUrl).into(view)
    }

    /**
     * A non-blank badge URL is loaded through loadPictureFromUrl, with the placeholder drawable
     * passed for both drawable arguments. A null or blank URL sets the placeholder directly, so a
     * rebound view does not keep the previous match's badge.
     */
    private fun configureTeamsInformation(model: MatchModel) {
        binding.homeTeamName.text = model.homeTeam?.shortName
        binding.awayTeamName.text = model.awayTeam?.shortName

        if (!model.homeTeam?.badge?.image.isNullOrBlank()) {
            model.homeTeam?.badge?.image!!.loadPictureFromUrl(context, binding.homeTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge)
        } else {
            binding.homeTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
        }

        if (!model.awayTeam?.badge?.image.isNullOrBlank()) {
            model.awayTeam?.badge?.image!!.loadPictureFromUrl(context, binding.awayTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge)
        } else {
            binding.awayTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
        }
    }

    /**
     * Colours are resource ids, resolved here with ContextCompat. Each score side takes the main
     * or other colour and style depending on whether that team is the main team. The two divider
     * styles are for a shown result and for every other case.
     */
    private fun displayDateOrResult(model: MatchModel,
                                    @ColorRes mainTeamColor: Int, mainTeamTypefaceStyle: Int,
                                    @ColorRes otherTeamColor: Int, otherTeamTypefaceStyle: Int,
                                    resultDividerTypefaceStyle: Int, dividerTypefaceStyle: Int) {

        // There are three cases. A future match with no defined day shows the "not defined"
        // string. Otherwise a valid date is formatted as full weekday, short month and two-digit
        // day in the device locale, for example "Saturday, Mar 05". Anything else gives an empty
        // label. A past match without a defined day still gets a formatted date if it is valid.
        binding.dateLabel.text = if (!model.isDayDefined() && model.isFutureMatch()) {
            context.getString(R.string.match_date_not_defined)
        } else if (model.isDateValid()) {
            val simpleDateFormat: Format = SimpleDateFormat("EEEE, MMM dd", Locale.getDefault())
            simpleDateFormat.format(model.parsedDate!!.time)
        } else ""

        // Upcoming matches show the kick-off time in place of the scores.
        if (model.isFutureMatch()) {
            binding.timeHours.visibility = View.VISIBLE
            binding.timeMinutes.visibility = View.VISIBLE
            binding.homeTeamScore.visibility = View.GONE
            binding.awayTeamScore.visibility = View.GONE

            // Typeface.create derives the new typeface from the divider's current one, so only the
            // style changes and the font family is kept.
            binding.scoreDivider.typeface = Typeface.create(binding.scoreDivider.typeface, dividerTypefaceStyle)

            // Hour and minute go into separate labels in 24-hour form, so 20:45 becomes "20" and
            // "45". Without a valid date and a defined hour, both show "-".
            if (model.isDateValid() && model.isHourDefined()) {
                val date = model.parsedDate!!.time

                val simpleDateFormatHour: Format = SimpleDateFormat("HH", Locale.getDefault())
                val simpleDateFormatMinute: Format = SimpleDateFormat("mm", Locale.getDefault())

                binding.timeHours.text = simpleDateFormatHour.format(date)
                binding.timeMinutes.text = simpleDateFormatMinute.format(date)
            } else {
                binding.timeHours.text = "-"
                binding.timeMinutes.text = "-"
            }
        } else {
            // Past match with a result: the scores replace the time labels.
            if (model.hasResult()) {
                binding.scoreDivider.typeface = Typeface.create(binding.scoreDivider.typeface, resultDividerTypefaceStyle)

                binding.homeTeamScore.visibility = View.VISIBLE
                binding.awayTeamScore.visibility = View.VISIBLE
                binding.timeHours.visibility = View.GONE
                binding.timeMinutes.visibility = View.GONE

                binding.homeTeamScore.text = model.homeTeamScore
                binding.awayTeamScore.text = model.awayTeamScore

                // A null isMainTeam counts as not the main team, so that side takes the "other
                // team" colour and style.
                if (model.homeTeam?.isMainTeam == true) {
                    binding.homeTeamScore.typeface = Typeface.create(binding.homeTeamScore.typeface, mainTeamTypefaceStyle)
                    binding.homeTeamScore.setTextColor(ContextCompat.getColor(context, mainTeamColor))
                } else {
                    binding.homeTeamScore.typeface = Typeface.create(binding.homeTeamScore.typeface, otherTeamTypefaceStyle)
                    binding.homeTeamScore.setTextColor(ContextCompat.getColor(context, otherTeamColor))
                }

                if (model.awayTeam?.isMainTeam == true) {
                    binding.awayTeamScore.typeface = Typeface.create(binding.awayTeamScore.typeface, mainTeamTypefaceStyle)
                    binding.awayTeamScore.setTextColor(ContextCompat.getColor(context, mainTeamColor))
                } else {
                    binding.awayTeamScore.typeface = Typeface.create(binding.awayTeamScore.typeface, otherTeamTypefaceStyle)
                    binding.awayTeamScore.setTextColor(ContextCompat.getColor(context, otherTeamColor))
                }
            } else {
                // A past match with no result is laid out like an upcoming match with no known
                // hour: dashes in place of the time.
                binding.timeHours.visibility = View.VISIBLE
                binding.timeMinutes.visibility = View.VISIBLE
                binding.homeTeamScore.visibility = View.GONE
                binding.awayTeamScore.visibility = View.GONE

                binding.scoreDivider.typeface = Typeface.create(binding.scoreDivider.typeface, dividerTypefaceStyle)

                binding.timeHours.text = "-"
                binding.timeMinutes.text = "-"
            }
        }
    }

    /**
     * Feed style: large competition logo, a drawable background and dark text. The past-match link
     * is hidden here because only checkMatchLinks decides the link for this style.
     */
    private fun handleFeedMatch(model: MatchModel) {
        binding.smallCompetitionLogo.visibility = View.GONE
        binding.largeCompetitionLogo.visibility = View.VISIBLE
        binding.matchDetailsLinkPast.visibility = View.GONE

        setBackgroundColor(Color.TRANSPARENT)
        // Setting background replaces the drawable that setBackgroundColor installed just above,
        // so the feed background drawable is what is finally shown.
        background = ContextCompat.getDrawable(context, R.drawable.background_feed_match)

        val black = ContextCompat.getColor(context, R.color.black)
        val black_60 = ContextCompat.getColor(context, R.color.black_60)
        val black_80 = ContextCompat.getColor(context, R.color.black_80)

        binding.homeTeamName.setTextColor(black_80)
        binding.awayTeamName.setTextColor(black_80)
        binding.competitionLabel.setTextColor(black_60)
        binding.competitionTopLabel.setTextColor(black_60)
        binding.dateLabel.setTextColor(black_60)
        binding.timeHours.setTextColor(black)
        binding.timeMinutes.setTextColor(black)
        binding.scoreDivider.setTextColor(black)

        configureTeamsInformation(model)
        configureCompetitionInformation(binding.largeCompetitionLogo, model)

        displayDateOrResult(model,
                R.color.colorAccent, Typeface.BOLD,         // main team on result
                R.color.black, Typeface.BOLD,               // other team on result
                Typeface.BOLD, Typeface.BOLD)    // score divider

        // This must run after the content calls, because it is what finally chooses between the
        // inline and the top competition label.
        checkMatchLinks(model)
    }

    /**
     * Poll style: small logo, no background and white text. Unlike the other styles, a past match
     * here gets a link to its details page.
     */
    private fun handleMatchPoll(model: MatchModel) {
        binding.smallCompetitionLogo.visibility = View.VISIBLE
        binding.largeCompetitionLogo.visibility = View.GONE

        setBackgroundColor(Color.TRANSPARENT)
        background = null

        val white = ContextCompat.getColor(context, R.color.white)
        val white_60 = ContextCompat.getColor(context, R.color.white_60)
        val white_80 = ContextCompat.getColor(context, R.color.white_80)

        binding.homeTeamName.setTextColor(white_80)
        binding.awayTeamName.setTextColor(white_80)
        binding.competitionLabel.setTextColor(white_60)
        binding.competitionTopLabel.setTextColor(white_60)
        binding.dateLabel.setTextColor(white_80)
        binding.timeHours.setTextColor(white)
        binding.timeMinutes.setTextColor(white)
        // The divider is full white before kick-off and dimmed once the match is over.
        binding.scoreDivider.setTextColor(if (model.isFutureMatch()) white else white_60)

        configureTeamsInformation(model)
        configureCompetitionInformation(binding.smallCompetitionLogo, model)

        displayDateOrResult(model,
                R.color.white, Typeface.BOLD,               // main team on result
                R.color.white_60, Typeface.NORMAL,          // other team on result
                Typeface.NORMAL, Typeface.BOLD  // score divider
        )

        // Future matches follow checkMatchLinks' rules. Past matches always show the top label and
        // the details link, whatever links the model has.
        if (model.isFutureMatch()) {
            binding.matchDetailsLinkPast.visibility = View.GONE
            checkMatchLinks(model)
        } else {
            binding.competitionLabel.visibility = View.GONE
            binding.competitionTopLabel.visibility = View.VISIBLE
            binding.matchDetailsLink.visibility = View.GONE
            binding.matchDetailsLinkPast.visibility = View.VISIBLE
            binding.matchDetailsLinkPast.setOnClickListener {
                // A null id becomes an empty path segment in the deep link.
                openMatchDetails(model.id ?: "")
            }
        }
    }

    /**
     * Upcoming-match list row: no logos and no links, the inline competition label, black text on
     * a white background. The main team's score is shown in the accent colour when a result
     * exists.
     */
    private fun handleNextMatchOnList(model: MatchModel) {
        binding.smallCompetitionLogo.visibility = View.GONE
        binding.largeCompetitionLogo.visibility = View.GONE
        binding.competitionTopLabel.visibility = View.GONE
        binding.matchDetailsLink.visibility = View.GONE
        binding.matchDetailsLinkPast.visibility = View.GONE
        binding.competitionLabel.visibility = View.VISIBLE

        // Clearing the drawable first drops any feed background left from an earlier bind before
        // the plain white colour is applied.
        setBackground(null)
        setBackgroundColor(Color.WHITE)

        val black = ContextCompat.getColor(context, R.color.black)
        val black_60 = ContextCompat.getColor(context, R.color.black_60)

        binding.homeTeamName.setTextColor(black)
        binding.awayTeamName.setTextColor(black)
        binding.competitionLabel.setTextColor(black_60)
        binding.competitionTopLabel.setTextColor(black_60)
        binding.dateLabel.setTextColor(black_60)
        binding.timeHours.setTextColor(black)
        binding.timeMinutes.setTextColor(black)
        binding.scoreDivider.setTextColor(black)

        configureTeamsInformation(model)
        configureCompetitionInformation(binding.smallCompetitionLogo, model)

        displayDateOrResult(model,
                R.color.colorAccent, Typeface.BOLD,         // main team on result
                R.color.black, Typeface.NORMAL,             // other team on result
                Typeface.BOLD, Typeface.BOLD)    // score divider
    }

    /**
     * Previous-match list row: like the upcoming row but with a transparent background and white
     * text. The time and divider are dimmed, and the divider is never bold.
     */
    private fun handlePreviousMatchOnList(model: MatchModel) {
        binding.smallCompetitionLogo.visibility = View.GONE
        binding.largeCompetitionLogo.visibility = View.GONE
        binding.competitionTopLabel.visibility = View.GONE
        binding.matchDetailsLink.visibility = View.GONE
        binding.matchDetailsLinkPast.visibility = View.GONE
        binding.competitionLabel.visibility = View.VISIBLE

        setBackground(null)
        setBackgroundColor(Color.TRANSPARENT)

        val white = ContextCompat.getColor(context, R.color.white)
        val white_60 = ContextCompat.getColor(context, R.color.white_60)

        binding.homeTeamName.setTextColor(white)
        binding.awayTeamName.setTextColor(white)
        binding.competitionLabel.setTextColor(white_60)
        binding.competitionTopLabel.setTextColor(white_60)
        binding.dateLabel.setTextColor(white_60)
        binding.timeHours.setTextColor(white_60)
        binding.timeMinutes.setTextColor(white_60)
        binding.scoreDivider.setTextColor(white_60)

        configureTeamsInformation(model)
        configureCompetitionInformation(binding.smallCompetitionLogo, model)

        displayDateOrResult(model,
                R.color.white, Typeface.BOLD,               // main team on result
                R.color.white_60, Typeface.NORMAL,          // other team on result
                Typeface.NORMAL, Typeface.NORMAL)// score divider
    }

    private fun openMatchDetails(id: String) {
        val uri: Uri.Builder = Uri.Builder()
        uri.scheme("valenciacf").authority("app").appendPath("match.details").appendPath(id)

        val intent = Intent(Intent.ACTION_VIEW, uri.build())
        // Limiting the intent to this app's package means only this app's own activities can
        // handle the link. If none matches, startActivity throws ActivityNotFoundException.
        intent.setPackage(context?.packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)

        context.startActivity(intent)
    }

    /**
     * Call this after the view is created, and again whenever it is rebound. Each branch restyles
     * and refills the whole card from the given model.
     */
    fun setType(type: Int, matchModel: MatchModel) {
        when (type) {
            TYPE_MATCH_LIST_PREVIOUS -> {
                handlePreviousMatchOnList(matchModel)
            }

            TYPE_MATCH_LIST_NEXT -> {
                handleNextMatchOnList(matchModel)
            }

            TYPE_MATCH_FEED -> {
                handleFeedMatch(matchModel)
            }

            TYPE_MATCH_POLL -> {
                handleMatchPoll(matchModel)
            }
        }
    }
}
