/*
 * Shows a list of matches in a RecyclerView with one loading row before the matches and one after
 * them, so adapter position p shows matches[p - 1]. getMatchType places each match relative to its
 * neighbours as past, last result, next, future or ad. That type picks the view holder in
 * onCreateViewHolder and also sets the sticky header sections built by getHeaderId.
 * showHeaderLoading and showFooterLoading change the loading state and rebind the edge rows, which
 * then animate their height. Clicks on matches reach clickListener as true and the match id;
 * clicks on the ad reach it as false and an empty string.
 */
package es.dravafen.android.club.ui.matches

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import es.dravafen.android.club.R
import es.dravafen.android.club.util.StickyHeaderAdapter
import es.dravafen.android.club.util.VCFClubRecyclerViewSwipeListener
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.views.VCFDetailedMatchView
import es.dravafen.android.util.views.VCFMatchView
import core.android.ui.metrics.Dimens
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * When sponsorUrl is null or empty, every header hides its sponsor image.
 */
class MatchesListAdapter(
    private val matches: List<MatchModel>,
    private val clickListener: (Boolean,String) -> Unit,
    private val sponsorUrl: String? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder>, VCFClubRecyclerViewSwipeListener.LoadingInterface {

    /**
     * showHeader and showFooter hold the loading state asked for last; the loading holders read
     * them to pick the direction of the height animation.
     */
    private var showHeader = false
    private var showFooter = false
    /**
     * Both flags start false and only showHeaderLoading/showFooterLoading set them, so until one
     * of those is called the matching loading row binds without any animation.
     */
    private var startHeaderAnimation = false
    private var startFooterAnimation = false
    /**
     * Assigned only inside the loading holders' bind, after the start flag check, so they are read
     * only after that point.
     */
    private lateinit var headerAnimation: ValueAnimator
    private lateinit var footerAnimation: ValueAnimator

    companion object {
        private const val LOADING_ANIMATION_DURATION = 300L
        /**
         * Header and footer view types are negative so they never collide with the match types 1
         * to 5, which are also used as view types.
         */
        private const val HEADER = -1
        private const val FOOTER = -2
        private const val MATCH_PAST = 1
        private const val MATCH_PREVIOUS = 2
        private const val MATCH_NEXT = 3
        private const val MATCH_FUTURE = 4
        private const val FREE_SEAT_AD = 5
    }

    /**
     * Takes an adapter position, not a list index. Position 0 and the footer fall through to -1.
     * Last result and next match each get a fixed section id of 2 or 3. Past and future matches
     * are grouped by type and calendar month: a future match with Calendar.MONTH 2 gets 4 *
     * 1000000 + year * 100 + 2, so each month of each type is its own section.
     */
    override fun getHeaderId(position: Int): Long {
        if (position != 0 && position <= matches.size) {
            val match = matches[position - 1]
            if (match.isFreeSeatAd()) {
                // An ad joins the section of the row above it. An ad at position 1 resolves to
                // getHeaderId(0), which is -1.
                return getHeaderId(position - 1)
            }

            // Error in the match date, don't show header
            if (!match.isDateValid()) {
                return -1
            }

            val matchType = getMatchType(position - 1)
            if (matchType == MATCH_PREVIOUS || matchType == MATCH_NEXT) {
                return matchType.toLong()
            }

            val matchDate = DateUtils.dateToCalendar(match.eventDate)
            return (matchType * 1000000L) + (matchDate.get(Calendar.YEAR) * 100) + matchDate.get(Calendar.MONTH)
        }
        return -1
    }

    // PUBLIC

    override fun getItem(position: Int) : MatchModel {
        // Unlike the other methods, this indexes matches directly and does not subtract the header
        // row.
        return matches[position]
    }

    override fun getItemCount(): Int {
        // The two extra rows are the past-loading header at 0 and the future-loading footer at the
        // end.
        return matches.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> HEADER
            itemCount - 1 -> FOOTER
            else -> getMatchType(position - 1)
        }
    }

    /**
     * Resolves the dimension resource through Dimens and converts it to whole pixels for the
     * animator.
     */
    private fun getDimensionInPx(context: Context, @DimenRes dimenRes: Int) =
        Dimens.toPixels(context.resources, Dimens.getDimension(context, dimenRes))

    /**
     * Showing grows the row from 0 to the loading height; hiding shrinks it from the full height
     * to 0, whatever its current height. Both take 300 ms.
     */
    private fun configureAnimation(show: Boolean, context: Context) : ValueAnimator {
        val valueAnimator = if (show) ValueAnimator.ofInt(0, getDimensionInPx(context,
            R.dimen.match_list_loading_animation_height)) else ValueAnimator.ofInt(
            getDimensionInPx(context,
            R.dimen.match_list_loading_animation_height), 0)
        valueAnimator.duration = LOADING_ANIMATION_DURATION
        return valueAnimator
    }

    /**
     * Takes a list index, not an adapter position; an index outside the list gives MATCH_FUTURE. A
     * past match is MATCH_PREVIOUS when it is the only match, the last one, or is followed by a
     * match whose isNextMatch or isFutureMatch is true; otherwise it is MATCH_PAST. Any other
     * match is MATCH_NEXT when it is the only match or comes right after a past match; otherwise
     * it is MATCH_FUTURE. Example: two past matches followed by two future ones gives PAST,
     * PREVIOUS, NEXT, FUTURE.
     */
    fun getMatchType(position: Int): Int {
        var matchType = MATCH_FUTURE

        if (position >= 0 && position < matches.size) {
            val model = matches[position]
            if (model.isFreeSeatAd()) {
                return FREE_SEAT_AD
            }

            matchType = if (model.isPastMatch()) {
                // The size checks come before matches[position + 1], so the last element is never
                // read past the end.
                if (matches.size != 1 && matches.size != position + 1 && !matches[position + 1].isNextMatch() && !matches[position + 1].isFutureMatch()) MATCH_PAST else MATCH_PREVIOUS
            } else if (matches.size == 1 || (position - 1 >= 0 && matches[position - 1].isPastMatch())) MATCH_NEXT else MATCH_FUTURE
        }

        return matchType
    }

    /**
     * Returns a list index, or -1. Add 1 to get the adapter position.
     */
    fun getNextMatchIndex(): Int {
        val count = matches.size
        for (i in 0 until count) {
            if (getMatchType(i) == MATCH_NEXT) {
                return i
            }
        }
        return -1
    }

    /**
     * Falls back to the next match, so -1 comes back only when neither a last result nor a next
     * match exists.
     */
    fun getPreviousMatchIndex(): Int {
        val count = matches.size
        for (i in 0 until count) {
            if (getMatchType(i) == MATCH_PREVIOUS) {
                return i
            }
        }
        return getNextMatchIndex()
    }

    fun hasFreeSeatAd() : Boolean {
        matches.forEach {
            if (it.isFreeSeatAd()) {
                return true
            }
        }
        return false
    }

    /**
     * Converts to a list index for the header holder; the loading rows get no sticky header.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0 && position <= matches.size) {
            (holder as? MatchHeaderViewHolder)?.bind(position - 1)
        }
    }

    /**
     * Each safe cast matches only the holder type that was created, so exactly one bind runs.
     * Positions 0 and itemCount - 1 reach the loading holders.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0 && position <= matches.size) {
            (holder as? PastMatchViewHolder)?.bind(matches[position-1])
            (holder as? PreviousMatchViewHolder)?.bind(matches[position-1])
            (holder as? NextMatchViewHolder)?.bind(matches[position-1])
            (holder as? FutureMatchViewHolder)?.bind(matches[position-1])
            (holder as? FreeSeatAdViewHolder)?.bind()
        } else {
            (holder as? LoadingPastViewHolder)?.bind()
            (holder as? LoadingFutureViewHolder)?.bind()
        }
    }

    /**
     * Last result and next match share the detailed layout; past and future matches share the
     * compact one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            MATCH_PAST -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_match_item, parent, false)
                PastMatchViewHolder(view)
            }
            MATCH_PREVIOUS -> {
                val detailedPreviousView = LayoutInflater.from(parent.context).inflate(R.layout.view_detailed_match_item, parent, false)
                PreviousMatchViewHolder(detailedPreviousView)
            }
            MATCH_NEXT -> {
                val detailedNextView = LayoutInflater.from(parent.context).inflate(R.layout.view_detailed_match_item, parent, false)
                NextMatchViewHolder(detailedNextView)
            }
            MATCH_FUTURE -> {
                val futureView = LayoutInflater.from(parent.context).inflate(R.layout.view_match_item, parent, false)
                FutureMatchViewHolder(futureView)
            }
            FREE_SEAT_AD -> {
                val freeSeatAdView = LayoutInflater.from(parent.context).inflate(R.layout.view_free_seat_ad, parent, false)
                FreeSeatAdViewHolder(freeSeatAdView)
            }
            HEADER -> {
                val pastLoadingView = LayoutInflater.from(parent.context).inflate(R.layout.view_loading_past_matches, parent, false)
                LoadingPastViewHolder(pastLoadingView)
            }
            FOOTER -> {
                val futureLoadingView = LayoutInflater.from(parent.context).inflate(R.layout.view_loading_future_matches, parent, false)
                LoadingFutureViewHolder(futureLoadingView)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_match_item, parent, false)
                FutureMatchViewHolder(view)
            }
        }
    }

    /**
     * The start flag is set on every call, but the footer is rebound, and so animated, only when
     * the state really changes.
     */
    fun showFooterLoading(showFooter: Boolean) {
        startFooterAnimation = true

        if (showFooter != this.showFooter) {
            this.showFooter = showFooter
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Same rule as the footer: a repeated call with the same value starts no animation.
     */
    fun showHeaderLoading(showHeader: Boolean) {
        startHeaderAnimation = true

        if (showHeader != this.showHeader) {
            this.showHeader = showHeader
            notifyItemChanged(0)
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): MatchHeaderViewHolder {
        val pastLoadingView = LayoutInflater.from(parent.context).inflate(R.layout.view_header_match_list, parent, false)
        return MatchHeaderViewHolder(pastLoadingView)
    }

    // VIEWHOLDER

    inner class PastMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView = itemView.findViewById<VCFMatchView>(R.id.matchView)

        fun bind(match: MatchModel) {
            matchView.setType(1, match)
            // The divider shows only when the following row has the same sticky header id. When
            // adapterPosition equals matches.size this is the last match, followed by the footer,
            // so no divider is drawn.
            matchView.showDivider(adapterPosition != matches.size && getHeaderId(adapterPosition) == getHeaderId(adapterPosition + 1))
            itemView.setOnClickListener {
                clickListener.invoke(true, match.id)
            }
        }
    }

    inner class PreviousMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView = itemView.findViewById<VCFDetailedMatchView>(R.id.matchView)

        fun bind(match: MatchModel) {
            matchView.setType(1, match)
            itemView.setOnClickListener {
                clickListener.invoke(true, match.id)
            }
        }
    }

    inner class NextMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView = itemView.findViewById<VCFDetailedMatchView>(R.id.matchView)

        fun bind(match: MatchModel) {
            matchView.setType(2, match)
            itemView.setOnClickListener {
                clickListener.invoke(true, match.id)
            }
        }
    }

    inner class FutureMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView = itemView.findViewById<VCFMatchView>(R.id.matchView)

        fun bind(match: MatchModel) {
            matchView.setType(2, match)
            // getMatchType is given the adapter position here, which as a list index is the
            // following match, so the divider is also hidden when an ad comes next.
            matchView.showDivider(
                adapterPosition != matches.size &&
                        getHeaderId(adapterPosition) == getHeaderId(adapterPosition + 1) &&
                        getMatchType(adapterPosition) != FREE_SEAT_AD
            )
            itemView.setOnClickListener {
                clickListener.invoke(true, match.id)
            }
        }
    }

    inner class MatchHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val headerLabel = itemView.findViewById<TextView>(R.id.headerLabel)
        private val headerBackground = itemView.findViewById<ConstraintLayout>(R.id.headerBackground)
        private val sponsorImage = itemView.findViewById<ImageView>(R.id.sponsorImage)

        /**
         * Receives a list index. Each branch sets the header colours and label, and yields the
         * colour resource later used to tint the sponsor logo. The ad branch yields -1, which
         * hides the sponsor image.
         */
        fun bind(position: Int) {
            val match = matches[position]
            val matchType = getMatchType(position)
            val headerValues = when (matchType) {
                MATCH_PAST -> {
                    headerBackground.setBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.match_list_header_past_background_color)
                    )
                    headerLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_past_text_color))
                    // Month and year in the device locale; a null eventDate leaves the label
                    // empty.
                    headerLabel.text = match.eventDate?.let { SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(it.time) }
                    R.color.white_60
                }
                MATCH_PREVIOUS -> {
                    headerBackground.setBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.match_list_header_past_background_color)
                    )
                    headerLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_past_text_color))
                    headerLabel.text = itemView.context.getString(R.string.match_header_last_result)
                    R.color.white_60
                }
                MATCH_NEXT -> {
                    headerBackground.setBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.match_list_header_future_background_color)
                    )
                    headerLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_future_text_color))
                    headerLabel.text = itemView.context.getString(R.string.match_header_next_match)
                    R.color.black_50
                }
                MATCH_FUTURE -> {
                    headerBackground.setBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.match_list_header_future_background_color)
                    )
                    headerLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_future_text_color))
                    headerLabel.text = match.eventDate?.let { SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(it.time) }
                    R.color.black_50
                }
                else -> -1
            }

            if (!TextUtils.isEmpty(sponsorUrl) && headerValues != -1) {
                sponsorImage.visibility = View.VISIBLE
                val screenWidth = Dimens.getScreenWidth(itemView.context)
                // The sponsor logo takes 30% of the screen width; on a 1080 px wide screen that is
                // 324 px.
                val maxWidth = screenWidth * 0.3f
                sponsorImage.layoutParams.width = maxWidth.toInt()
                Glide.with(itemView).load(sponsorUrl).into(object : DrawableImageViewTarget(sponsorImage) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        super.onResourceReady(resource, transition)
                        // The tint is applied after Glide has set the drawable, so the logo takes
                        // the light or dark tone picked for this header type.
                        DrawableCompat.setTint(resource, ContextCompat.getColor(itemView.context, headerValues))
                    }
                })
            } else {
                sponsorImage.visibility = View.GONE
            }
        }
    }

    inner class LoadingPastViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * On each rebind after the first showHeaderLoading call, a new animator starts from the
         * fixed start value, not from the row's current height.
         */
        fun bind() {
            if (!startHeaderAnimation) {
                return
            }
            val lp = itemView.layoutParams
            headerAnimation = configureAnimation(showHeader, itemView.context)
            headerAnimation.addUpdateListener {
                // Each frame writes the new height and reassigns layoutParams so the row is laid
                // out again at that height.
                lp.height = it.animatedValue as Int
                itemView.layoutParams = lp
            }
            headerAnimation.start()
        }
    }

    inner class LoadingFutureViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind() {
            // Mirrors the header loading row, using the footer flag and state.
            if (!startFooterAnimation) {
                return
            }
            val lp = itemView.layoutParams
            footerAnimation = configureAnimation(showFooter, itemView.context)
            footerAnimation.addUpdateListener {
                lp.height = it.animatedValue as Int
                itemView.layoutParams = lp
            }
            footerAnimation.start()
        }
    }

    inner class FreeSeatAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind() {
            itemView.setOnClickListener {
                // The ad has no match id, so false marks the click as an ad click and the id is
                // left empty.
                clickListener.invoke(false, "")
            }
        }
    }
}
