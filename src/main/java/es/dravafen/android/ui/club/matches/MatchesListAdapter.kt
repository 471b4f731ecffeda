/*
 * Feeds a RecyclerView of club matches that is framed by two loading rows. Adapter position 0 is a
 * past-loading row and the last position is a future-loading row; positions 1 through matches.size
 * map to matches[position - 1]. getMatchType classifies each match from its neighbours as past,
 * last result, next, future or ad. That type picks the row layout, the sticky header group from
 * getHeaderId and the header styling. Callers toggle the loading rows with showHeaderLoading and
 * showFooterLoading, which rebind those rows so their height animates open or shut.
 */
package es.dravafen.android.ui.club.matches

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

import es.dravafen.android.R
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.utils.StickyHeaderAdapter
import es.dravafen.android.utils.VCFClubRecyclerViewSwipeListener
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.toCalendar
import es.dravafen.android.utils.views.VCFDetailedMatchView
import es.dravafen.android.utils.views.VCFMatchView

import device.DeviceInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * When sponsorUrl is neither null nor blank, it is loaded into every past or future header.
 * clickListener gets true and the match id for match rows, and false for the ad row.
 */
class MatchesListAdapter(private val matches: List<MatchModel>,
                         private val clickListener: (Boolean, String) -> Unit,
                         private val sponsorUrl: String? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder>, VCFClubRecyclerViewSwipeListener.LoadingInterface {

    companion object {
        /**
         * HEADER and FOOTER are negative so they never clash with the match view types 1 to 5 that
         * getMatchType returns.
         */
        private const val HEADER = -1
        private const val FOOTER = -2

        /**
         * The match types also act as header group keys: getHeaderId multiplies them by 1,000,000
         * for monthly groups and uses MATCH_PREVIOUS and MATCH_NEXT alone as their own groups.
         */
        private const val MATCH_PAST = 1
        private const val MATCH_PREVIOUS = 2
        private const val MATCH_NEXT = 3
        private const val MATCH_FUTURE = 4
        private const val FREE_SEAT_AD = 5

        private const val LOADING_ANIMATION_DURATION = 300L
    }

    /**
     * These stay false until the first showHeaderLoading or showFooterLoading call, so the loading
     * rows do not animate on their first bind. Nothing resets them, so once set, every later bind
     * of that row animates.
     */
    private var startHeaderAnimation = false
    private var startFooterAnimation = false

    private lateinit var headerAnimation : ValueAnimator
    private lateinit var footerAnimation : ValueAnimator

    /**
     * Target state of each loading row; a change triggers a rebind, which animates toward it.
     */
    private var showHeader = false
    private var showFooter = false

    /**
     * Takes an adapter position. The loading rows and rows with an invalid date get -1. An ad row
     * reuses the id of the row above, so it joins the previous group, or gets -1 when it is the
     * first match.
     */
    override fun getHeaderId(position: Int): Long {
        return when {
            position == 0 || position > matches.size -> -1
            else -> {
                val index = position - 1 //first position is the header
                val item = matches[index] //position -1 to ignore header

                when {
                    item.isFreeSeatAd() -> getHeaderId(index)
                    item.isDateValid() -> {
                        //check if header is of previous matches, need to differentiate
                        val type = getMatchType(index)
                        // A past match (type 1) gets 1,000,000 + year * 100 + zero-based month,
                        // and a future match of the same month gets 4,000,000 plus the same sum.
                        // Past and future therefore never share a header, and months 0 to 11 stay
                        // below the year's step of 100.
                        val typeOffset = type * 1000000L

                        // The last result and the next match are keyed by their type alone (2 or
                        // 3), so they get headers apart from their month.
                        if (type == MATCH_NEXT || type == MATCH_PREVIOUS) type.toLong()
                        else {
                            val calendar = item.parsedDate.toCalendar()
                            typeOffset + (calendar.get(Calendar.YEAR) * 100) + calendar.get(Calendar.MONTH)
                        }
                    }
                    else -> -1
                }
            }
        }
    }

    /**
     * Converts the adapter position to a matches index before binding; the loading rows are left
     * unbound.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0 && position <= matches.size) {
            val index = position - 1//first position is the header
            (holder as? MatchHeaderViewHolder)?.bind(index)
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): MatchHeaderViewHolder {
        return MatchHeaderViewHolder(parent.inflate(R.layout.view_header_match_list))
    }

    /**
     * Unknown view types fall back to the plain future layout; the two detailed types share one
     * layout, and so do past and future.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> LoadingPastViewHolder(parent.inflate(R.layout.view_loading_past_matches))
            FOOTER -> LoadingFutureViewHolder(parent.inflate(R.layout.view_loading_future_matches))
            MATCH_PAST -> PastMatchViewHolder(parent.inflate(R.layout.view_match_item))
            MATCH_NEXT -> NextMatchViewHolder(parent.inflate(R.layout.view_detailed_match_item))
            MATCH_PREVIOUS -> PreviousMatchViewHolder(parent.inflate(R.layout.view_detailed_match_item))
            MATCH_FUTURE -> FutureMatchViewHolder(parent.inflate(R.layout.view_match_item))
            FREE_SEAT_AD -> FreeSeatAdViewHolder(parent.inflate(R.layout.view_free_seat_ad))
            else -> FutureMatchViewHolder(parent.inflate(R.layout.view_match_item))
        }
    }

    /**
     * Each holder class passes only one of these casts, so exactly one bind runs; the ad row needs
     * no model.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0 && position <= matches.size) {
            (holder as? PastMatchViewHolder)?.bind(matches[position - 1])
            (holder as? PreviousMatchViewHolder)?.bind(matches[position - 1])
            (holder as? NextMatchViewHolder)?.bind(matches[position - 1])
            (holder as? FutureMatchViewHolder)?.bind(matches[position - 1])
            (holder as? FreeSeatAdViewHolder)?.bind()
        } else {
            //loading views (header and footer)
            (holder as? LoadingPastViewHolder)?.bind()
            (holder as? LoadingFutureViewHolder)?.bind()
        }
    }

    override fun getItem(position: Int): MatchModel = matches[position]

    /**
     * An empty matches list still yields two rows, the loading header and footer.
     */
    override fun getItemCount(): Int = matches.size + 2 //two loadings views (header and footer)

    /**
     * With no matches, position 0 is HEADER and position 1 is FOOTER, so getMatchType is only
     * reached for match rows.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER
            itemCount - 1 -> FOOTER
            else -> getMatchType(position - 1)
        }
    }

    /**
     * Notifies only when the state changes, but it arms the animation flag on every call. Any
     * later rebind of row 0 then replays the animation toward showHeader.
     */
    fun showHeaderLoading(show: Boolean) {
        startHeaderAnimation = true
        if (show != showHeader) {
            showHeader = show
            notifyItemChanged(0)
        }
    }

    fun showFooterLoading(show: Boolean) {
        startFooterAnimation = true
        if (show != showFooter) {
            showFooter = show
            // itemCount - 1 is the footer's adapter position, matches.size + 1.
            notifyItemChanged(itemCount-1)
        }
    }

    /**
     * Returns a matches index, not an adapter position (add 1 for that), or -1 when no item is
     * MATCH_NEXT. For example, with two or more matches none of which is past, every item is
     * MATCH_FUTURE.
     */
    fun getNextMatchIndex(): Int {
        val size = matches.size
        for (i in 0 until size) {
            if (getMatchType(i) == MATCH_NEXT) return i
        }
        return -1
    }

    fun getPreviousMatchIndex(): Int {
        val size = matches.size
        for (i in 0 until size) {
            if (getMatchType(i) == MATCH_PREVIOUS) return i
        }
        // Falls back to the next match's index, so it returns -1 only when neither kind exists.
        return getNextMatchIndex()
    }

    fun hasFreeSeatAd(): Boolean {
        matches.forEach {
            if (it.isFreeSeatAd()) return true
        }
        return false
    }

    /**
     * Takes a matches index. Take [past A, past B, C, D] where C and D are not past and C reports
     * isNextMatch or isFutureMatch. B becomes MATCH_PREVIOUS, and A stays MATCH_PAST unless B
     * reports either. C becomes MATCH_NEXT because B is past, and D becomes MATCH_FUTURE. A lone
     * match is MATCH_PREVIOUS if past and MATCH_NEXT otherwise.
     */
    fun getMatchType(position: Int): Int {
        return when {
            position < 0 || position >= matches.size -> MATCH_FUTURE //empty view special case
            else -> {
                val item = matches[position]
                when {
                    item.isFreeSeatAd() -> FREE_SEAT_AD
                    item.isPastMatch() -> {
                        when {
                            matches.size == 1 -> MATCH_PREVIOUS //only one item on the list
                            position + 1 == matches.size -> MATCH_PREVIOUS //last item on the list
                            matches[position + 1].isNextMatch() -> MATCH_PREVIOUS //special case, if the following item is next or future, this one is the last previous
                            matches[position + 1].isFutureMatch() -> MATCH_PREVIOUS
                            else -> MATCH_PAST
                        }
                    }
                    else -> {
                        when {
                            matches.size == 1 -> MATCH_NEXT //only one item on the list
                            position - 1 >= 0 && matches[position - 1].isPastMatch() -> MATCH_NEXT //if previous item is from past, then the current one must be the 'next'
                            else -> MATCH_FUTURE
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh 300 ms animator between 0 and the loading-row height, growing when show is
     * true and shrinking otherwise. It only produces values; the loading holders apply them to the
     * row.
     */
    private fun configureAnimation(show: Boolean, context: Context): ValueAnimator {
        val animation =  if (show) ValueAnimator.ofInt(0, getDimensionInPx(context, R.dimen.match_list_loading_animation_height))
        else ValueAnimator.ofInt(getDimensionInPx(context, R.dimen.match_list_loading_animation_height), 0)
        animation.duration = LOADING_ANIMATION_DURATION
        return animation
    }

    /**
     * Converts the dimension through DeviceInfo into pixels for the animator's end points.
     */
    private fun getDimensionInPx(context: Context, resource: Int) = DeviceInfo.dpToPx(context.resources, DeviceInfo.getDimension(context, resource))

    /**
     * Styles the sticky header of the group that holds the given matches index, not an adapter
     * position.
     */
    inner class MatchHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val headerLabel : TextView = itemView.findViewById(R.id.headerLabel)
        private val headerBackground : ConstraintLayout = itemView.findViewById(R.id.headerBackground)
        private val sponsorImage : ImageView = itemView.findViewById(R.id.sponsorImage)

        fun bind(position : Int) {
            val item= matches[position]
            val type = getMatchType(position)
            // -1 means no tint. It stays -1 for ad rows, which leave the background and label as
            // last bound and hide the sponsor.
            var color = -1
            if (type == MATCH_PAST || type == MATCH_PREVIOUS) {
                headerBackground.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_past_background_color))
                headerLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_past_text_color))
                if (type == MATCH_PREVIOUS) headerLabel.text = itemView.context.getString(R.string.match_header_last_result)
                else headerLabel.text = item.parsedDate?.let { SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(it.time) }
                color = R.color.white_60
            }
            else if (type == MATCH_NEXT || type == MATCH_FUTURE) {
                headerBackground.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_future_background_color))
                headerLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.match_list_header_future_text_color))
                if (type == MATCH_NEXT) headerLabel.text = itemView.context.getString(R.string.match_header_next_match)
                else headerLabel.text = item.parsedDate?.let { SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(it.time) }
                color = R.color.black_50
            }

            if (sponsorUrl != null && !sponsorUrl.isBlank() && color != -1) {
                sponsorImage.visibility = View.VISIBLE

                // Fixes the sponsor width at 30% of the screen width, so a width of 1080 gives
                // 324.
                val maxWidth = DeviceInfo.getScreenWidth(itemView.context) * 0.3f
                sponsorImage.layoutParams.width = maxWidth.toInt()

                // The tint is applied after super so the drawable is already in the view; color
                // comes from this bind.
                Glide.with(itemView).load(sponsorUrl).into(object : DrawableImageViewTarget(sponsorImage) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        super.onResourceReady(resource, transition)
                        DrawableCompat.setTint(resource, ContextCompat.getColor(itemView.context, color))
                    }
                })
            }
            else sponsorImage.visibility = View.GONE
        }
    }

    /**
     * Does nothing until showHeaderLoading has been called. After that, each bind starts a new
     * animator that writes the animated height into the same layoutParams each frame and reassigns
     * them, so the row resizes.
     */
    inner class LoadingPastViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            if (!startHeaderAnimation) return

            val layoutParams = itemView.layoutParams
            headerAnimation = configureAnimation(showHeader, itemView.context)
            headerAnimation.addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                itemView.layoutParams = layoutParams
            }
            headerAnimation.start()
        }
    }

    inner class LoadingFutureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Works the same as the header row, but driven by showFooter and showFooterLoading.
         */
        fun bind() {
            if (!startFooterAnimation) return

            val layoutParams = itemView.layoutParams
            footerAnimation = configureAnimation(showFooter, itemView.context)
            footerAnimation.addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                itemView.layoutParams = layoutParams
            }
            footerAnimation.start()
        }
    }

    inner class PastMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView : VCFMatchView = itemView.findViewById(R.id.matchView)

        fun bind(item : MatchModel) {
            matchView.setType(MATCH_PAST, item)
            // Shows the divider only when the next adapter position is in the same header group.
            // Adapter position matches.size is the last match, whose next row is the footer.
            matchView.showDivider(adapterPosition != matches.size && getHeaderId(adapterPosition) == getHeaderId(adapterPosition + 1))
            itemView.setOnClickListener { clickListener.invoke(true, item.id.orEmpty()) }
        }
    }

    inner class PreviousMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView : VCFDetailedMatchView = itemView.findViewById(R.id.matchView)

        fun bind(item : MatchModel) {
            // The last-result row is drawn with the past type in the detailed layout.
            matchView.setType(MATCH_PAST, item)
            itemView.setOnClickListener { clickListener.invoke(true, item.id.orEmpty()) }
        }
    }

    inner class NextMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView : VCFDetailedMatchView = itemView.findViewById(R.id.matchView)

        fun bind(item : MatchModel) {
            matchView.setType(2, item)
            itemView.setOnClickListener { clickListener.invoke(true, item.id.orEmpty())}
        }
    }

    inner class FutureMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView : VCFMatchView = itemView.findViewById(R.id.matchView)

        fun bind(item : MatchModel) {
            matchView.setType(2, item)
            val position = adapterPosition
            // getMatchType takes a matches index, so passing the adapter position reads
            // matches[position], the row below. The divider is therefore dropped above an ad,
            // which shares this row's header id.
            val showDivider = position != matches.size
                    && getHeaderId(position) == getHeaderId(position + 1)
                    && getMatchType(position) != FREE_SEAT_AD
            matchView.showDivider(showDivider)
            itemView.setOnClickListener { clickListener.invoke(true, item.id.orEmpty())}
        }
    }

    inner class FreeSeatAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            // false tells the listener this is the ad, not a match, and no match id is passed.
            itemView.setOnClickListener { clickListener.invoke(false, "") }
        }
    }
}
