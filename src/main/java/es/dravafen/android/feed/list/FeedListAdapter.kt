/*
 * Renders a mixed feed in a RecyclerView: feed items (news, gallery, single medium, social
 * network, poll, booster), an optional live stream row and an optional horizontal matches header.
 * getItemViewType maps each row to a view type, using the item's own type for FeedItemModel and
 * the two Int extremes for the live stream and header rows; onCreateViewHolder inflates a layout
 * per type and onBindViewHolder hands the row to the matching inner holder. While present, the
 * matches header is kept at index 0 of the backing list and the live stream row right after it,
 * and prependItems, setLiveStreamModel and setMatchesListHeader all compute their indexes from
 * that layout. Holders read shared adapter state (login flag, subscription, feed visibility,
 * header flags) when they bind, so updateUserInfo re-notifies rows after changing it. Taps go out
 * through listener as a Triple of view, model and index, and like toggles through onLikeClicked.
 */
package es.dravafen.android.feed.list

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.ui.utils.ScreenUtils
import com.google.gson.Gson
import es.dravafen.android.Globals
import es.dravafen.android.dao.model.BoosterModel
import es.dravafen.android.dao.model.FeedCounterModel
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.FeedMatchesListHeaderModel
import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.dao.model.GalleryModel
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.PollModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.feed.util.views.VCFBoosterView
import es.dravafen.android.feed.util.views.VCFLikeAnimationView
import es.dravafen.android.feed.util.views.VCFLiveStreamView
import es.dravafen.android.feed.util.views.VCFNewsView
import es.dravafen.android.feed.util.views.VCFPollView
import es.dravafen.android.feed.util.views.VCFSingleImageView
import es.dravafen.android.feed.util.views.VCFSocialNetworkView
import es.dravafen.android.feed.util.views.VCFVideoView
import es.dravafen.android.feed.util.views.gallery.VCFGalleryView
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.TPI18nManager
import java.util.TimeZone

/**
 * The items list is the backing store and is changed in place by addItems, prependItems, setItems,
 * setLiveStreamModel and setMatchesListHeader; when it is null those calls do nothing and
 * getItemCount returns 0. The Int sent to listener is -1 for polls, boosters, the live stream and
 * matches, 0 for a plain row tap on news, media and social posts, and a media index for gallery
 * and album taps.
 */
class FeedListAdapter(
    private var items: MutableList<FeedItem>?,
    private var isUserLoggedIn: Boolean,
    private var userSubscription: SubscriptionModel?, private val listener: (Triple<View, *, Int>) -> Unit,
    private val onLikeClicked: (FeedItemModel, Boolean, Boolean) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The last model given to setLiveStreamModel; hasLiveStreamItem checks this field, not whether
     * the list holds a live stream row.
     */
    private var liveStreamModel: LiveStreamModel? = null
    /**
     * The view built by the most recent LiveStreamItemViewHolder.bind; playLiveStreamVideo and
     * stopLiveStreamVideo act on this one view only.
     */
    private var vcfLiveStreamView: VCFLiveStreamView? = null
    /**
     * Null means no header row; when new matches arrive for an existing header, this list is
     * cleared and refilled rather than replaced.
     */
    private var matchesListHeader: ArrayList<MatchModel>? = null

    /**
     * Gates playLiveStreamVideo and is passed into the live stream view each time it binds.
     */
    private var feedListVisible: Boolean = true
    /**
     * When true, the matches header reports the next match to listener right after it is set up.
     */
    private var shortcutOpenNextMatch: Boolean = false
    /**
     * One-shot flag: MatchesListHeaderViewHolder.bind sets up the ViewPager only while this is
     * true and then clears it, so later rebinds leave the pager and its page alone until
     * setMatchesListHeader sets it again.
     */
    private var initializeMatchesHeader: Boolean = true

    /**
     * With a header the rows run header at 0, live stream at 1; without one the live stream row is
     * at 0.
     */
    private val liveStreamPosition: Int get() = if (hasMatchesListHeader()) 1 else 0
    private val matchesHeaderPosition: Int get() = 0

    private fun hasMatchesListHeader(): Boolean = matchesListHeader != null

    fun hasLiveStreamItem(): Boolean = liveStreamModel != null

    /**
     * The two Int extremes must match the branches in onCreateViewHolder; a FeedItemModel whose
     * type matches no branch there is shown with the empty layout.
     */
    override fun getItemViewType(position: Int): Int {
        // getItem returns null only when the backing list is null; the default view type is then
        // used.
        val item = getItem(position) ?: return super.getItemViewType(position)

        return when (item) {
            is FeedItemModel -> item.type
            is LiveStreamModel -> Int.MIN_VALUE
            is FeedMatchesListHeaderModel -> Int.MAX_VALUE
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Appends at the end and notifies only the new range: a list of 10 given 5 items notifies an
     * insert of 5 starting at 10.
     */
    fun addItems(items: List<FeedItem>) {
        this.items?.let {
            val initialSize = it.size
            it.addAll(items)
            notifyItemRangeInserted(initialSize, items.size)
        }
    }

    /**
     * Reads straight from the backing list, so an out-of-range position throws instead of
     * returning null.
     */
    fun getItem(position: Int): FeedItem? {
        return items?.get(position)
    }

    /**
     * Returns the live backing list; changes made through it are not notified to the RecyclerView.
     */
    fun getItems(): MutableList<FeedItem>? {
        return items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The holder class follows from the view type of the same row, so each cast matches the model
     * kind that getItemViewType saw. A list changed without notification can break that match, and
     * the cast then throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PollViewHolder) {
            holder.bind((items!![position] as FeedItemModel))
        }

        if (holder is FeedItemViewHolder) {
            holder.bind((items!![position] as FeedItemModel))
        }

        if (holder is BoosterViewHolder) {
            holder.bind((items!![position] as FeedItemModel))
        }

        if (holder is LiveStreamItemViewHolder) {
            holder.bind((items!![position] as LiveStreamModel))
        }

        if (holder is MatchesListHeaderViewHolder) {
            holder.bind((items!![position] as FeedMatchesListHeaderModel))
        }

        if (holder is EmptyViewHolder) {
            holder.bind()
        }
    }

    /**
     * News, photos, medium and social rows share view_feed_item and FeedItemViewHolder, which
     * branches on the item type at bind time; any other type gets view_feed_item_empty.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // News, gallery and media items
            Globals.FEED_ITEM_NEWS, Globals.FEED_ITEM_PHOTOS, Globals.FEED_ITEM_MEDIUM -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_feed_item, parent, false)
                FeedItemViewHolder(view)
            }
            // Social network items
            Globals.FEED_ITEM_SOCIAL -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_feed_item, parent, false)
                FeedItemViewHolder(view)
            }
            Globals.FEED_ITEM_POLL -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_poll_item, parent, false)
                PollViewHolder(view)
            }
            Int.MIN_VALUE -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_live_stream_item, parent, false)
                LiveStreamItemViewHolder(view)
            }
            Globals.FEED_ITEM_BOOSTER -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_booster_item, parent, false)
                BoosterViewHolder(view)
            }
            Int.MAX_VALUE -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_matches_list_header, parent, false)
                MatchesListHeaderViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_feed_item_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    /**
     * Only stores the flag: a video already playing keeps playing, and the live stream view sees
     * the new value only on its next bind.
     */
    fun onFeedVisibilityChanged(feedListVisible: Boolean) {
        this.feedListVisible = feedListVisible
    }

    /**
     * Inserts after the fixed rows. With a header and a live stream model, liveStreamPosition is 1
     * and the insert goes at 2; with neither it goes at 0. The +1 follows the live stream model
     * field, so it assumes the row for that model is in the list.
     */
    fun prependItems(items: List<FeedItem>) {
        this.items?.let {
            var prependIndex = liveStreamPosition
            if (hasLiveStreamItem()) {
                prependIndex += 1
            }
            it.addAll(prependIndex, items)
            notifyItemRangeInserted(prependIndex, items.size)
        }
    }

    /**
     * Replaces the whole contents in place, header and live stream rows included, while
     * liveStreamModel and matchesListHeader keep their values; any fixed rows that should stay
     * must be in the new list.
     */
    fun setItems(items: List<FeedItem>) {
        this.items?.let {
            it.clear()
            it.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * Chooses one of four outcomes: replace the live stream row, insert it, remove it, or leave it
     * as it is.
     */
    fun setLiveStreamModel(newLiveStreamModel: LiveStreamModel?, forceUpdate: Boolean) {
        var forceUpdate = forceUpdate
        // Index taken before any change, so insert, replace and remove below all use the same
        // slot.
        val liveStreamPosition = liveStreamPosition
        val hasLiveStreamItem = hasLiveStreamItem()
        // True only when a model was already set and the list really holds a LiveStreamModel row;
        // a set model with no row in the list leads to an insert instead.
        val liveStreamItemSet = hasLiveStreamItem && items != null && !items!!.isEmpty() && items!!.any { it is LiveStreamModel }

        // A new id forces a replace: old id 5 and new id 7 with forceUpdate false still set and
        // notify the row. Equal ids without forceUpdate leave the row untouched, though the field
        // below is still updated.
        if (liveStreamItemSet && !forceUpdate && liveStreamModel?.id != newLiveStreamModel?.id) {
            forceUpdate = true
        }

        liveStreamModel = newLiveStreamModel

        if (newLiveStreamModel != null) {
            if (liveStreamItemSet) {
                if (forceUpdate) {
                    items?.set(liveStreamPosition, newLiveStreamModel)
                    notifyItemChanged(liveStreamPosition)
                }
            } else {
                // Reached when no live stream row is present, whether because no model was set or
                // because the list lacks one.
                items?.add(liveStreamPosition, newLiveStreamModel)
                notifyItemInserted(liveStreamPosition)
            }
        } else if (liveStreamItemSet) {
            // A null model with a row present removes it; a null model with no row changes only
            // the field.
            items?.removeAt(liveStreamPosition)
            notifyItemRemoved(liveStreamPosition)
        }
    }

    /**
     * Always re-arms the header setup, so the next bind of the header rebuilds the pager even if
     * the matches are the same.
     */
    fun setMatchesListHeader(
        matches: List<MatchModel>?,
        shortcutOpenNextMatch: Boolean
    ) {
        this.initializeMatchesHeader = true
        this.shortcutOpenNextMatch = shortcutOpenNextMatch
        // The header slot is fixed at index 0.
        val position: Int = matchesHeaderPosition

        if (hasMatchesListHeader()) {
            if (matches != null && !matches.isEmpty()) {
                matchesListHeader!!.clear()
                matchesListHeader!!.addAll(matches)
                // The row at 0 is not a header when the list was replaced by setItems, so it is
                // inserted again and the whole list refreshed. An empty list also takes the else
                // branch and notifies a change at 0.
                if (items != null && !items!!.isEmpty() && items!![position] !is FeedMatchesListHeaderModel) {
                    items?.add(position, FeedMatchesListHeaderModel(matchesListHeader))
                    notifyDataSetChanged()
                } else {
                    notifyItemChanged(position)
                }
            } else {
                // Null or empty matches remove the header by dropping whatever row sits at index
                // 0, which the header occupies while present.
                matchesListHeader = null
                items?.removeAt(position)
                notifyItemRemoved(position)
            }
        } else {
            if (matches != null && !matches.isEmpty()) {
                // Copies the matches, so later changes to the caller's list are not seen here.
                matchesListHeader = ArrayList(matches)
                items?.add(position, FeedMatchesListHeaderModel(matchesListHeader))
                notifyItemInserted(position)
            }
        }
    }

    /**
     * Playback starts only while the feed is marked visible; stopLiveStreamVideo below has no such
     * check.
     */
    fun playLiveStreamVideo() {
        if (feedListVisible) {
            vcfLiveStreamView?.playVideo()
        }
    }

    fun stopLiveStreamVideo() {
        vcfLiveStreamView?.stopVideo()
    }

    /**
     * Rows bind with the login flag and subscription, so both are stored before notifying. The
     * range starts at liveStreamPosition, which skips the header at 0 when present, and its count
     * is the full list size.
     */
    fun updateUserInfo(
        isUserLoggedIn: Boolean, userSubscription: SubscriptionModel?
    ) {
        this.isUserLoggedIn = isUserLoggedIn
        this.userSubscription = userSubscription
        val position = liveStreamPosition
        notifyItemRangeChanged(position, items!!.size)
    }

    /**
     * Each bind removes any earlier poll view and builds a new VCFPollView, since holders are
     * reused across rows.
     */
    inner class PollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pollViewContainer: FrameLayout = itemView.findViewById(R.id.pollViewContainer)
        fun bind(feedItemModel: FeedItemModel) {

            val pollModel = feedItemModel.sourceConverted as PollModel
            pollViewContainer.removeAllViews()

            val vcfPollView = VCFPollView(itemView.context)
            vcfPollView.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.white_10
                )
            )

            vcfPollView.setContent(
                isUserLoggedIn,
                pollModel
            ) { listener(Triple(vcfPollView, feedItemModel, -1)) }
            // The row tap is only clickable for logged-out users; the poll view's own callback
            // reports to listener with the poll view as the view.
            itemView.setOnClickListener { listener(Triple(itemView, feedItemModel, -1)) }
            itemView.isClickable = isUserLoggedIn.not()
            pollViewContainer.addView(vcfPollView)
        }
    }

    /**
     * Only boosters in the 2x1 format get content; others show the empty layout and a no-op click.
     */
    inner class BoosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val boosterViewContainer: FrameLayout = itemView.findViewById(R.id.boosterViewContainer)
        fun bind(feedItemModel: FeedItemModel) {

            val boosterModel = feedItemModel.sourceConverted as BoosterModel
            boosterViewContainer.removeAllViews()

            if (boosterModel.has2x1Format()) {
                val vcfBoosterView = VCFBoosterView(itemView.context)
                vcfBoosterView.setContent(boosterModel)
                itemView.setOnClickListener { listener(Triple(itemView, feedItemModel, -1)) }
                boosterViewContainer.addView(vcfBoosterView)
            } else {
                val emptyView: View = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.view_feed_item_empty, boosterViewContainer, false)
                boosterViewContainer.addView(emptyView)
                // Replaces a click listener left over from an earlier bind of this reused holder.
                itemView.setOnClickListener { }
            }
        }
    }

    /**
     * Used for unknown view types; clears any click listener left from a previous bind.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.setOnClickListener { }
        }
    }

    /**
     * Each bind builds a new VCFLiveStreamView and stores it in the adapter, so play and stop
     * target the most recently bound live stream.
     */
    inner class LiveStreamItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val liveStreamViewContainer: FrameLayout = itemView.findViewById(R.id.liveStreamViewContainer)
        fun bind(liveStreamModel: LiveStreamModel) {
            liveStreamViewContainer.removeAllViews()
            vcfLiveStreamView = VCFLiveStreamView(itemView.context)
            vcfLiveStreamView?.setInfo(liveStreamModel, feedListVisible, userSubscription)
            liveStreamViewContainer.addView(vcfLiveStreamView)
            itemView.setOnClickListener { listener(Triple(itemView, liveStreamModel, -1)) }
        }
    }

    inner class MatchesListHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val viewPager: ViewPager = itemView.findViewById(R.id.viewPager)

        fun bind(matchesListHeaderModel: FeedMatchesListHeaderModel) {

            // Runs setup only once per setMatchesListHeader call; rebinds caused by
            // notifyItemChanged or updateUserInfo return here.
            if (!initializeMatchesHeader) {
                return
            } else {
                initializeMatchesHeader = false
            }

            // The header model is built in setMatchesListHeader from a non-null, non-empty list.
            val matches = matchesListHeaderModel.matches!!

            var counterAttributes: FeedCounterModel? = null
            // Counter settings come as JSON from a localized setting; an empty string or a parse
            // failure leaves the counter off.
            try {
                val json = TPI18nManager.getI18nInstance(itemView.context)
                    .resolveSetting("{}", R.string.feed_counter_attributes)

                if (json != null && !json.isEmpty()) {
                    counterAttributes = Gson().fromJson(json, FeedCounterModel::class.java)
                }
            } catch (e: Exception) {
                // Invalid counter attributes leave the counter disabled
            }

            // Adapter setup
            val feedCounterModel = if (counterAttributes != null && counterAttributes.isEnabled) counterAttributes else null
            // The counter model reaches the pager adapter only when its settings say it is
            // enabled; match taps go to listener with index -1.
            val adapter = VCFFeedMatchesViewPagerAdapter(LayoutInflater.from(itemView.context), matches, feedCounterModel) { view, match ->
                listener(Triple(view, match, -1))
            }
            // The dimension is converted to pixels and used for both side paddings and the page
            // margin below.
            val horizontalPadding = ScreenUtils.toPixels(
                itemView.context?.resources,
                ScreenUtils.getDimension(itemView.context, R.dimen.feed_matches_view_pager_padding_horizontal)
            )

            viewPager.adapter = adapter
            // Keeps up to three pages on each side laid out, so the scaled neighbours seen through
            // the padding are already built.
            viewPager.offscreenPageLimit = 3
            // Side padding with clipToPadding off lets the edges of the previous and next pages
            // show beside the current one; with 40 px of padding the page margin is 20 px.
            viewPager.setPadding(horizontalPadding, viewPager.paddingTop, horizontalPadding, viewPager.paddingBottom)
            viewPager.clipToPadding = false
            viewPager.pageMargin = horizontalPadding / 2
            // Pages shrink vertically and fade as they move away from the centre.
            viewPager.setPageTransformer(false, ViewPager.PageTransformer { view, position ->
                val minScale = 0.9f
                val minAlpha = 0.9f
                // Page width excludes the side paddings, so an offset of one page width gives a
                // position of 1.
                val pageWidth = viewPager.measuredWidth - viewPager.paddingLeft - viewPager.paddingRight
                val pageHeight = viewPager.height
                val paddingLeft = viewPager.paddingLeft
                // 0 means the page is aligned with the padded left edge (centred), -1 one page to
                // the left and 1 one page to the right.
                val transformPos = (view.left - (viewPager.scrollX + paddingLeft)).toFloat() / pageWidth
                val topBottomOffset = -pageHeight / 10

                if (transformPos < -1) {
                    view.scaleY = minScale
                    view.alpha = minAlpha
                } else if (transformPos <= 1) {
                    // For a 300 px tall pager topBottomOffset is -30 and the ratio is 1, so the
                    // scale is 0.9 + 0.1 × (1 − |pos|): 1.0 at the centre, 0.95 at half a page,
                    // 0.9 from one page out.
                    val scaleFactor = (1 - minScale) * Math.abs((1 - Math.abs(transformPos)) * topBottomOffset / topBottomOffset)
                    view.scaleY = minScale + scaleFactor

                    // Alpha follows the same curve as scale, from 1.0 at the centre down to 0.9.
                    val alphaFactor = (1 - minAlpha) * Math.abs((1 - Math.abs(transformPos)) * topBottomOffset / topBottomOffset)
                    view.alpha = minAlpha + alphaFactor
                } else {
                    view.scaleY = minScale
                    view.alpha = minAlpha
                }
            })

            // Seek to next match if defined
            val nextMatchIndex = adapter.getNextMatchIndex()
            // getNextMatchIndex can return -1, as the check below shows.
            viewPager.setCurrentItem(nextMatchIndex, true)

            // Opens the next match right away when asked, only for a valid index, and at most once
            // per setMatchesListHeader call because setup runs once.
            if (shortcutOpenNextMatch && nextMatchIndex != -1) {
                listener(Triple(itemView, matches[nextMatchIndex], -1))
            }
        }
    }

    /**
     * Serves news, photos, medium and social rows; bind picks the layout for each from the item
     * type.
     */
    inner class FeedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val feedItemContainerShadow: FrameLayout = itemView.findViewById(R.id.feedItemContainerShadow)
        private val contentView: FrameLayout = itemView.findViewById(R.id.contentContainer)
        private val itemBottomPanel: ConstraintLayout = itemView.findViewById(R.id.itemBottomPanel)
        private val itemBottomText: TextView = itemView.findViewById(R.id.itemBottomPanelText)
        private val itemIcon: ImageView = itemView.findViewById(R.id.itemIcon)
        private val likeAnimation: VCFLikeAnimationView = itemView.findViewById(R.id.likeAnimation)

        /**
         * An empty date hides the text; otherwise the text is read as a UTC time in the pattern
         * below and shown as time passed.
         */
        private fun parseDate(dateText: String?) {
            if (!TextUtils.isEmpty(dateText)) {
                val timezone = TimeZone.getTimeZone("UTC")
                val date = DateUtils.stringToDate(dateText, "yyyy-MM-dd HH:mm:ss", timezone, true)
                val timePassedText = DateUtils.getTimepassed(itemView.context, date)
                itemBottomText.text = timePassedText
                itemBottomText.visibility = View.VISIBLE
            } else {
                itemBottomText.visibility = View.GONE
            }
        }

        fun bind(feedItemModel: FeedItemModel) {
            with(feedItemModel) {

                // Resets what earlier binds may have hidden or added, since one holder is reused
                // across all four item types; the branches below hide the icon or panel again as
                // needed.
                contentView.removeAllViews()
                itemIcon.visibility = View.VISIBLE
                itemBottomPanel.visibility = View.VISIBLE

                when (type) {
                    // Social network item
                    Globals.FEED_ITEM_SOCIAL -> {
                        val media = sourceConverted as FeedSocialNetworkModel

                        // Unknown sources hide the icon.
                        when (media.source) {
                            Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK -> itemIcon.setImageResource(R.drawable.ic_facebook)
                            Globals.SOCIAL_NETWORK_SOURCE_TWITTER -> itemIcon.setImageResource(R.drawable.ic_twitter)
                            Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM -> itemIcon.setImageResource(R.drawable.ic_instagram)
                            else -> itemIcon.visibility = View.GONE
                        }
                        parseDate(media.date)

                        val socialViewContainer = VCFSocialNetworkView(itemView.context)

                        when (media.type) {
                            Globals.SOCIAL_NETWORK_TEXT_CONTENT -> socialViewContainer.displayText(
                                media
                            )
                            Globals.SOCIAL_NETWORK_IMAGE_CONTENT -> socialViewContainer.displayImage(
                                media,
                                userSubscription
                            )
                            Globals.SOCIAL_NETWORK_VIDEO_CONTENT -> socialViewContainer.displayVideo(
                                media,
                                userSubscription
                            )
                            // An album tap sends the tapped media index instead of 0.
                            Globals.SOCIAL_NETWORK_ALBUM_CONTENT -> {
                                val mediaItemModels = media.media
                                val adapter = FeedGalleryAdapter(mediaItemModels) { index ->
                                    listener(Triple(itemView, feedItemModel, index))
                                }
                                socialViewContainer.displayAlbum(media, adapter)
                            }
                        }

                        // Text-only posts get a shadow background and no click action
                        if (media.type != Globals.SOCIAL_NETWORK_TEXT_CONTENT) {
                            feedItemContainerShadow.visibility = View.GONE
                            itemView.setOnClickListener {
                                listener(Triple(itemView, feedItemModel, 0))
                            }
                        } else {
                            feedItemContainerShadow.visibility = View.VISIBLE
                            feedItemContainerShadow.setBackgroundColor(
                                ContextCompat.getColor(itemView.context, R.color.feed_item_social_network_no_image_background_color)
                            )
                            itemView.setOnClickListener { }
                        }

                        // Social items don't show or react to the like button
                        likeAnimation.visibility = View.GONE
                        // Clears any like callback left from a previous bind of this holder.
                        likeAnimation.externalClickListener = { _, _ -> }

                        contentView.addView(socialViewContainer)
                    }
                    // News item
                    Globals.FEED_ITEM_NEWS -> {
                        val newsModel = sourceConverted as FeedNewsModel
                        parseDate(newsModel.date)
                        // News rows show no icon.
                        itemIcon.visibility = View.GONE
                        val vcfNewsView = VCFNewsView(itemView.context)
                        vcfNewsView.setContent(newsModel, userSubscription)
                        contentView.addView(vcfNewsView)

                        // The like control shows only for logged-in users, seeded with the item's
                        // like and super-like state; toggles go to onLikeClicked with the item and
                        // the two flags the view reports.
                        if (isUserLoggedIn) {
                            likeAnimation.visibility = View.VISIBLE
                            likeAnimation.setHasLike(feedItemModel.isLiked)
                            likeAnimation.setHasSuperLike(feedItemModel.isSuperLiked)
                            likeAnimation.externalClickListener = { hasLike, hasSuperLike ->
                                onLikeClicked(feedItemModel, hasLike, hasSuperLike)
                            }
                        } else {
                            likeAnimation.visibility = View.GONE
                            likeAnimation.externalClickListener = { _, _ -> }
                        }

                        itemView.setOnClickListener {
                            listener(Triple(itemView, feedItemModel, 0))
                        }
                    }
                    // Single medium item
                    Globals.FEED_ITEM_MEDIUM -> {
                        val mediumModel = sourceConverted as FeedMediumModel
                        // Three outcomes: a video or live stream video gets a video view, an image
                        // gets a single image view, and anything else gets the empty layout.
                        if (!mediumModel.isVideo && !mediumModel.isLiveStreamVideo) {
                            if (mediumModel.isImage) {
                                parseDate(mediumModel.date)
                                // Panoramic images get the 360 icon, other images the gallery
                                // icon.
                                itemIcon.setImageResource(
                                    if (mediumModel.isPanoramic) R.drawable.ic_360 else R.drawable.ic_gallery
                                )

                                if (isUserLoggedIn) {
                                    likeAnimation.visibility = View.VISIBLE
                                    likeAnimation.setHasLike(feedItemModel.isLiked)
                                    likeAnimation.setHasSuperLike(feedItemModel.isSuperLiked)
                                    likeAnimation.externalClickListener = { hasLike, hasSuperLike ->
                                        onLikeClicked(feedItemModel, hasLike, hasSuperLike)
                                    }
                                } else {
                                    likeAnimation.visibility = View.GONE
                                    likeAnimation.externalClickListener = { _, _ -> }
                                }

                                val imageView = VCFSingleImageView(itemView.context)
                                imageView.setInfo(mediumModel, userSubscription)
                                contentView.addView(imageView)

                                itemView.setOnClickListener {
                                    listener(Triple(itemView, feedItemModel, 0))
                                }
                            } else {
                                // Neither video nor image: the empty layout with the bottom panel
                                // and like control hidden and a no-op click.
                                val emptyView: View = LayoutInflater.from(itemView.context).inflate(R.layout.view_feed_item_empty, contentView, false)
                                contentView.addView(emptyView)
                                itemView.setOnClickListener { }
                                likeAnimation.visibility = View.GONE
                                itemBottomPanel.visibility = View.GONE
                            }
                        } else {
                            parseDate(mediumModel.date)
                            itemIcon.setImageResource(R.drawable.ic_video)

                            if (isUserLoggedIn) {
                                likeAnimation.visibility = View.VISIBLE
                                likeAnimation.setHasLike(feedItemModel.isLiked)
                                likeAnimation.setHasSuperLike(feedItemModel.isSuperLiked)
                                likeAnimation.externalClickListener = { hasLike, hasSuperLike ->
                                    onLikeClicked(feedItemModel, hasLike, hasSuperLike)
                                }
                            } else {
                                likeAnimation.visibility = View.GONE
                                likeAnimation.externalClickListener = { _, _ -> }
                            }

                            val videoView = VCFVideoView(itemView.context)
                            videoView.setContent(mediumModel, userSubscription)
                            contentView.addView(videoView)

                            itemView.setOnClickListener {
                                listener(Triple(itemView, feedItemModel, 0))
                            }
                        }
                    }
                    // Gallery item
                    Globals.FEED_ITEM_PHOTOS -> {
                        val galleryModel = sourceConverted as GalleryModel
                        // A null or empty media list falls through to the empty layout below.
                        val mediaItemModels = galleryModel.media

                        if (mediaItemModels != null && !mediaItemModels.isEmpty()) {
                            itemBottomPanel.visibility = View.VISIBLE
                            // Tapping a media tile sends that tile's index to listener.
                            val adapter = FeedGalleryAdapter(
                                mediaItemModels
                            ) { index ->
                                listener(Triple(itemView, feedItemModel, index))
                            }

                            parseDate(galleryModel.date)
                            itemIcon.setImageResource(R.drawable.ic_gallery)

                            val gallery = VCFGalleryView(itemView.context)
                            gallery.setContent(
                                galleryModel.title,
                                adapter,
                                galleryModel,
                                userSubscription
                            )

                            contentView.addView(gallery)

                            if (isUserLoggedIn) {
                                likeAnimation.visibility = View.VISIBLE
                                likeAnimation.setHasLike(feedItemModel.isLiked)
                                likeAnimation.setHasSuperLike(feedItemModel.isSuperLiked)
                                likeAnimation.externalClickListener = { hasLike, hasSuperLike ->
                                    onLikeClicked(feedItemModel, hasLike, hasSuperLike)
                                }
                            } else {
                                likeAnimation.visibility = View.GONE
                                likeAnimation.externalClickListener = { _, _ -> }
                            }

                            // A row tap reports the gallery's selected index at tap time, not at
                            // bind time.
                            itemView.setOnClickListener {
                                listener(
                                    Triple(
                                        itemView,
                                        feedItemModel,
                                        gallery.selectedIndex
                                    )
                                )
                            }
                        } else {
                            val emptyView: View = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.view_feed_item_empty, contentView, false)
                            likeAnimation.visibility = View.GONE
                            contentView.addView(emptyView)
                            itemView.setOnClickListener {

                            }
                            // Hides the bottom panel, so an empty gallery shows neither date nor
                            // icon.
                            itemBottomPanel.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
