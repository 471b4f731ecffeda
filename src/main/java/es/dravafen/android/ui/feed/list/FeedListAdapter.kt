/*
 * Shows a scrolling feed that mixes content cards (news, social posts, photo galleries, media,
 * polls, boosters) with an optional live stream entry and an optional matches header, all kept in
 * one shared mutable list. getItemViewType tags each entry, onCreateViewHolder picks a holder for
 * that tag, and onBindViewHolder casts the entry back to the model that holder expects. The
 * header, when present, sits at position 0 and the live stream right after it, so prepended items
 * land after both. Login state and subscription are shared by all holders, and updateUserInfo
 * rebinds the rows after them. Taps are reported as Triple(view, model, index) through listener,
 * and like changes through onLikeClicked.
 */
package es.dravafen.android.ui.feed.list

import android.annotation.SuppressLint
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
import com.google.gson.Gson
import device.DeviceInfo
import es.dravafen.android.R
import es.dravafen.android.data.model.BoosterModel
import es.dravafen.android.data.model.FeedCounterModel
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedMatchesListHeaderModel
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.data.model.GalleryModel
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.ui.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.ui.feed.util.views.VCFBoosterView
import es.dravafen.android.ui.feed.util.views.VCFLikeAnimationView
import es.dravafen.android.ui.feed.util.views.VCFLiveStreamView
import es.dravafen.android.ui.feed.util.views.VCFNewsView
import es.dravafen.android.ui.feed.util.views.VCFPollView
import es.dravafen.android.ui.feed.util.views.VCFSingleImageView
import es.dravafen.android.ui.feed.util.views.VCFSocialNetworkView
import es.dravafen.android.ui.feed.util.views.VCFVideoView
import es.dravafen.android.ui.feed.util.views.gallery.VCFGalleryView
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.getTimePassed
import es.dravafen.android.utils.inflate

/**
 * setItems and setMatchesListHeader call notifyDataSetChanged, which this annotation silences the
 * lint warning for.
 */
@SuppressLint("NotifyDataSetChanged")
class FeedListAdapter(
    val items: MutableList<FeedItem>?,
    private var isUserLoggedIn: Boolean,
    private var userSubscription: SubscriptionModel?,
    private val listener: (Triple<View, Any, Int>) -> Unit,
    private val onLikeClicked: (FeedItemModel, Boolean, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Last model given to setLiveStreamModel; hasLiveStreamItem reads this field, not the list, to
     * decide whether a live stream entry is expected.
     */
    private var liveStreamModel: LiveStreamModel? = null
    /**
     * Matches shown in the header; non-null means a header entry is expected at position 0, which
     * pushes the live stream position from 0 to 1.
     */
    private var matchesListHeader: ArrayList<MatchModel>? = null

    /**
     * When true, binding the header reports the next match to listener right away, as if it had
     * been tapped.
     */
    private var shortcutOpenNextMatch = false
    /**
     * Most recently created live stream view; play and stop calls act on this one instance.
     */
    private var vcfLiveStreamView: VCFLiveStreamView? = null

    /**
     * Gates playLiveStreamVideo and is passed to each new live stream view when it is bound.
     */
    private var feedListVisible: Boolean = true

    /**
     * One-shot flag: the header holder builds its pager only while this is true and then clears
     * it, so rebinds caused by scrolling or range notifications keep the current pager;
     * setMatchesListHeader sets it again.
     */
    private var initializeMatchesHeader: Boolean = true

    /**
     * Example: with a header present the live stream belongs at index 1; without one it belongs at
     * index 0.
     */
    private fun getLiveStreamPosition(): Int {
        return if (hasMatchesListHeader()) 1 else 0
    }

    private fun hasMatchesListHeader(): Boolean {
        return matchesListHeader != null
    }

    /**
     * Appends at the end and notifies from the old size; with 10 entries and 5 new ones, positions
     * 10 to 14 are reported as inserted.
     */
    fun addItems(feedItems: List<FeedItem>) {
        items?.apply {
            val size = this.size
            addAll(feedItems)
            notifyItemRangeInserted(size, feedItems.size)
        }
    }

    /**
     * Index access throws for an out-of-range position; null comes back only when the list itself
     * is null.
     */
    fun getItem(position: Int): FeedItem? = if (items != null) items[position] else null

    override fun getItemCount(): Int {
        return if (items != null) items.size else 0
    }

    /**
     * The live stream and header use Int.MIN_VALUE and Int.MAX_VALUE as their tags, and
     * onCreateViewHolder matches those same values, so a FeedItemModel type must not equal either.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        if (item != null) {
            if (item is FeedItemModel) {
                return item.type
            } else if (item is LiveStreamModel) {
                return Int.MIN_VALUE
            } else if (item is FeedMatchesListHeaderModel) {
                return Int.MAX_VALUE
            }
        }

        // Any other FeedItem gets the base adapter's default type, which onCreateViewHolder routes
        // like any other value.
        return super.getItemViewType(position)
    }

    fun hasLiveStreamItem() = liveStreamModel != null

    /**
     * Each holder class is paired with one view type, so at most one branch runs and its cast
     * matches the entry getItemViewType saw at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PollViewHolder) {
            holder.bind(items!![position] as FeedItemModel)
        }

        if (holder is FeedItemViewHolder) {
            holder.bind(items!![position] as FeedItemModel)
        }

        if (holder is BoosterViewHolder) {
            holder.bind(items!![position] as FeedItemModel)
        }

        if (holder is LiveStreamItemViewHolder) {
            holder.bind(items!![position] as LiveStreamModel)
        }

        if (holder is MatchesListHeaderViewHolder) {
            holder.bind(items!![position] as FeedMatchesListHeaderModel)
        }

        if (holder is EmptyViewHolder) {
            holder.bind()
        }
    }

    /**
     * Types with no dedicated holder get the empty placeholder layout instead of failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Globals.FEED_ITEM_NEWS, Globals.FEED_ITEM_SOCIAL, Globals.FEED_ITEM_PHOTOS, Globals.FEED_ITEM_MEDIUM ->
                FeedItemViewHolder(parent.inflate(R.layout.view_feed_item))
            Globals.FEED_ITEM_POLL -> PollViewHolder(parent.inflate(R.layout.view_poll_item))
            Globals.FEED_ITEM_BOOSTER -> BoosterViewHolder(parent.inflate(R.layout.view_booster_item))
            Int.MIN_VALUE -> LiveStreamItemViewHolder(parent.inflate(R.layout.view_live_stream_item))
            Int.MAX_VALUE -> MatchesListHeaderViewHolder(parent.inflate(R.layout.view_matches_list_header))
            else -> EmptyViewHolder(parent.inflate(R.layout.view_feed_item_empty))
        }
    }

    fun onFeedVisibilityChanged(feedListVisible: Boolean) {
        this.feedListVisible = feedListVisible
    }

    /**
     * Playback starts only while the feed is visible; stopLiveStreamVideo has no such check.
     */
    fun playLiveStreamVideo() {
        if (feedListVisible) {
            vcfLiveStreamView?.playVideo()
        }
    }

    /**
     * Inserts after the header and live stream entries. Example: header set and live stream set
     * gives 1 + 1 = 2, so new items start at index 2; with neither they start at 0.
     */
    fun prependItems(feedItems: List<FeedItem>) {
        items?.apply {
            val position = getLiveStreamPosition()
            val finalPosition = if (hasLiveStreamItem()) {
                position + 1
            } else {
                position
            }
            addAll(finalPosition, feedItems)
            notifyItemRangeInserted(finalPosition, feedItems.size)
        }
    }

    /**
     * Only the list is replaced; liveStreamModel and matchesListHeader keep their values and still
     * drive later position calculations.
     */
    fun setItems(feedItems: List<FeedItem>) {
        items?.apply {
            clear()
            addAll(feedItems)
            notifyDataSetChanged()
        }
    }

    /**
     * Chooses between replace, insert and remove. The entry counts as on the list only when the
     * field is non-null and some entry is a LiveStreamModel. If it is on the list and forceChange
     * is false, a replace happens only when the ids differ; with forceChange true it always
     * happens. Example: header present, same id, forceChange false: the field is updated but
     * position 1 is not notified.
     */
    fun setLiveStreamModel(model: LiveStreamModel?, forceChange: Boolean) {
        val position = getLiveStreamPosition()

        val hasLiveStreamItem = hasLiveStreamItem()
        val hasLiveStreamOnList = if (hasLiveStreamItem) {
            items?.isNotEmpty() == true && items.any { it is LiveStreamModel }
        } else {
            false
        }
        val isOtherLiveStreamModel = if (hasLiveStreamOnList && !forceChange) {
            liveStreamModel?.id != model?.id
        } else {
            forceChange
        }
        // The field is updated before the list so hasLiveStreamItem and prependItems see the new
        // state even when the list is left alone.
        liveStreamModel = model
        if (model != null) {
            if (hasLiveStreamOnList) {
                // update existing live stream in list
                if (isOtherLiveStreamModel) {
                    // Replaces the entry at the computed position, which is assumed to hold the
                    // current live stream.
                    items?.set(position, model)
                    notifyItemChanged(position)
                }
            } else {
                // no live stream exists in the list, insert one
                items?.add(position, model)
                notifyItemInserted(position)
            }
        } else if (hasLiveStreamOnList) {
            // Removes the entry at the computed position without checking its type.
            items?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Inserts, refreshes or removes the header entry at position 0. A null or empty list removes
     * an existing header and does nothing when there is none.
     */
    fun setMatchesListHeader(list: List<MatchModel>?, shortcutOpenNextMatch: Boolean) {
        // Reset first so the next header bind rebuilds the pager with the new matches and shortcut
        // flag.
        initializeMatchesHeader = true

        this.shortcutOpenNextMatch = shortcutOpenNextMatch

        val position = getMatchesHeaderPosition()

        if (hasMatchesListHeader()) {
            if (!list.isNullOrEmpty()) {
                // repopulate the list
                matchesListHeader?.apply {
                    // Refills the same ArrayList instance that was passed to the header model when
                    // it was created, instead of building a new one.
                    clear()
                    addAll(list)
                }

                // If the first entry is already the header, a change notification is enough;
                // otherwise the header is inserted and the whole list refreshed.
                val headerView = items?.firstOrNull()
                if (headerView is FeedMatchesListHeaderModel) {
                    notifyItemChanged(position)
                } else {
                    items?.apply {
                        add(position, FeedMatchesListHeaderModel(matchesListHeader))
                    }
                    notifyDataSetChanged()
                }
            } else {
                // remove list
                matchesListHeader = null

                items?.apply {
                    // Removes whatever entry is at position 0 without checking its type.
                    removeAt(position)
                }
                notifyItemRemoved(position)
            }
        } else if (!list.isNullOrEmpty()) {
            // insert a new list
            matchesListHeader = ArrayList(list)

            items?.apply {
                add(position, FeedMatchesListHeaderModel(matchesListHeader))
            }
            notifyItemInserted(position)
        }
    }

    fun stopLiveStreamVideo() {
        vcfLiveStreamView?.stopVideo()
    }

    fun updateUserInfo(isUserLoggedIn: Boolean, userSubscription: SubscriptionModel?) {
        this.isUserLoggedIn = isUserLoggedIn
        this.userSubscription = userSubscription
        // Rebinds from the live stream position onward so holders pick up the new login state and
        // subscription; with a header present the range starts at 1 and the header row is skipped.
        notifyItemRangeChanged(getLiveStreamPosition(), items!!.size)
    }

    /**
     * The header is always kept as the first entry.
     */
    private fun getMatchesHeaderPosition(): Int {
        return 0
    }

    /**
     * One layout serves news, social, photo and media cards; bind clears the content container and
     * adds a fresh content view each time, and resets the panel and icon visibility because
     * holders are reused for different items.
     */
    inner class FeedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contentView = itemView.findViewById<FrameLayout>(R.id.contentContainer)
        private val likeAnimation = itemView.findViewById<VCFLikeAnimationView>(R.id.likeAnimation)
        private val itemBottomPanel = itemView.findViewById<ConstraintLayout>(R.id.itemBottomPanel)
        private val itemBottomText = itemView.findViewById<TextView>(R.id.itemBottomPanelText)
        private val itemIcon = itemView.findViewById<ImageView>(R.id.itemIcon)
        private val feedItemContainerShadow =
            itemView.findViewById<FrameLayout>(R.id.feedItemContainerShadow)

        /**
         * Expects dates as yyyy-MM-dd HH:mm:ss and shows the elapsed time; a null or blank date
         * hides the text.
         */
        private fun parseDate(date: String?) {
            if (!date.isNullOrBlank()) {
                val parsedDate = date.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")
                itemBottomText.text = itemView.context.getTimePassed(parsedDate)
                itemBottomText.visibility = View.VISIBLE
            } else {
                itemBottomText.visibility = View.GONE
            }
        }

        /**
         * Each branch sets the like button and the click listener again, so a reused holder never
         * keeps a callback bound to a previous item.
         */
        fun bind(item: FeedItemModel) {
            contentView.removeAllViews()
            itemBottomPanel.visibility = View.VISIBLE
            itemIcon.visibility = View.VISIBLE
            if (item.type == Globals.FEED_ITEM_NEWS) {
                val sourceModel = item.sourceConverted as FeedNewsModel
                parseDate(sourceModel.date)
                // News cards show no source icon.
                itemIcon.visibility = View.GONE

                val vcfNewsView = VCFNewsView(itemView.context)
                vcfNewsView.setContent(sourceModel, userSubscription)
                contentView.addView(vcfNewsView)

                if (isUserLoggedIn) {
                    likeAnimation.visibility = View.VISIBLE
                    likeAnimation.setHasLike(item.isLiked)
                    likeAnimation.setHasSuperLike(item.isSuperLiked)
                    // The model's like state is updated before onLikeClicked runs, so a later
                    // rebind of this row shows the new state.
                    likeAnimation.setExternalClickListener { isSuperLike, hasLikeToSend, isLiked, isSuperLiked ->
                        item.setLikeState(isLiked, isSuperLiked)
                        onLikeClicked.invoke(item, isSuperLike, hasLikeToSend)
                    }
                } else {
                    likeAnimation.visibility = View.GONE
                    // A no-op listener replaces any callback left from the item this holder showed
                    // before.
                    likeAnimation.setExternalClickListener { _, _, _, _ -> }
                }

                itemView.setOnClickListener {
                    // Index 0 is reported for a plain card tap.
                    listener.invoke(Triple(it, item, 0))
                }
            } else if (item.type == Globals.FEED_ITEM_SOCIAL) {
                val sourceModel = item.sourceConverted as FeedSocialNetworkModel

                // source: 1 Facebook, 2 Instagram, 3 Twitter
                when (sourceModel.source) {
                    // Any other source value hides the icon.
                    Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK ->
                        itemIcon.setImageResource(R.drawable.ic_facebook)
                    Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM ->
                        itemIcon.setImageResource(R.drawable.ic_instagram)
                    Globals.SOCIAL_NETWORK_SOURCE_TWITTER ->
                        itemIcon.setImageResource(R.drawable.ic_twitter)
                    else ->
                        itemIcon.visibility = View.GONE
                }

                parseDate(sourceModel.date)

                val vcfSocialNetworkView = VCFSocialNetworkView(itemView.context)

                // type: 1 text, 2 image, 3 video, 4 album
                when (sourceModel.type) {
                    Globals.SOCIAL_NETWORK_TEXT_CONTENT -> {
                        vcfSocialNetworkView.displayText(sourceModel)
                    }
                    Globals.SOCIAL_NETWORK_IMAGE_CONTENT -> {
                        vcfSocialNetworkView.displayImage(sourceModel, userSubscription)
                    }
                    Globals.SOCIAL_NETWORK_VIDEO_CONTENT -> {
                        vcfSocialNetworkView.displayVideo(sourceModel, userSubscription)
                    }
                    Globals.SOCIAL_NETWORK_ALBUM_CONTENT -> {
                        // Album taps report the index of the tapped media.
                        val adapter = FeedGalleryAdapter(sourceModel.media) { index ->
                            listener.invoke(Triple(itemView, item, index))
                        }
                        vcfSocialNetworkView.displayAlbum(sourceModel, adapter)
                    }
                }

                when (sourceModel.type) {
                    // Text-only posts get the no-image background and an empty click listener, so
                    // tapping the card does nothing; other post types open the item with index 0.
                    Globals.SOCIAL_NETWORK_TEXT_CONTENT -> {
                        feedItemContainerShadow.visibility = View.VISIBLE
                        feedItemContainerShadow.setBackgroundColor(
                            ContextCompat.getColor(itemView.context,
                                R.color.feed_item_social_network_no_image_background_color
                            )
                        )
                        itemView.setOnClickListener {}
                    }
                    else -> {
                        feedItemContainerShadow.visibility = View.GONE
                        itemView.setOnClickListener {
                            listener.invoke(Triple(it, item, 0))
                        }
                    }
                }

                // Social posts never offer likes, whatever the login state.
                likeAnimation.visibility = View.GONE
                likeAnimation.setExternalClickListener { _, _, _, _ -> }

                contentView.addView(vcfSocialNetworkView)
            } else if (item.type == Globals.FEED_ITEM_PHOTOS) {
                val sourceModel = item.sourceConverted as GalleryModel
                // A gallery with no media shows the placeholder and hides the like button, bottom
                // panel and card action.
                if (sourceModel.media.isNullOrEmpty()) {
                    val emptyView = LayoutInflater.from(itemView.context).inflate(
                        R.layout.view_feed_item_empty,
                        contentView,
                        false
                    )

                    likeAnimation.visibility = View.GONE

                    contentView.addView(emptyView)
                    itemView.setOnClickListener {}
                    itemBottomPanel.visibility = View.GONE
                } else {
                    itemBottomPanel.visibility = View.VISIBLE

                    val adapter = FeedGalleryAdapter(sourceModel.media) { index ->
                        listener.invoke(Triple(itemView, item, index))
                    }
                    parseDate(sourceModel.date)
                    itemIcon.setImageResource(R.drawable.ic_gallery)

                    val vcfGalleryView = VCFGalleryView(itemView.context)
                    vcfGalleryView.setContent(sourceModel.title, adapter, sourceModel, userSubscription)
                    contentView.addView(vcfGalleryView)

                    if (isUserLoggedIn) {
                        likeAnimation.visibility = View.VISIBLE
                        likeAnimation.setHasLike(item.isLiked)
                        likeAnimation.setHasSuperLike(item.isSuperLiked)
                        likeAnimation.setExternalClickListener { isSuperLike, hasLikeToSend, isLiked, isSuperLiked ->
                            item.setLikeState(isLiked, isSuperLiked)
                            onLikeClicked.invoke(item, isSuperLike, hasLikeToSend)
                        }
                    } else {
                        likeAnimation.visibility = View.GONE
                        likeAnimation.setExternalClickListener { _, _, _, _ -> }
                    }

                    itemView.setOnClickListener {
                        // The gallery's selectedIndex is read at tap time, so the page being shown
                        // is what gets reported.
                        listener.invoke(Triple(itemView, item, vcfGalleryView.selectedIndex))
                    }
                }
            } else if (item.type == Globals.FEED_ITEM_MEDIUM) {
                val sourceModel = item.sourceConverted as FeedMediumModel
                // Videos and live stream videos share the video view and icon; images use the
                // single-image view, with the 360 icon for panoramic ones; anything else gets the
                // placeholder.
                if (sourceModel.isVideo || sourceModel.isLiveStreamVideo) {
                    parseDate(sourceModel.date)
                    itemIcon.setImageResource(R.drawable.ic_video)

                    if (isUserLoggedIn) {
                        likeAnimation.visibility = View.VISIBLE
                        likeAnimation.setHasLike(item.isLiked)
                        likeAnimation.setHasSuperLike(item.isSuperLiked)
                        likeAnimation.setExternalClickListener { isSuperLike, hasLikeToSend, isLiked, isSuperLiked ->
                            item.setLikeState(isLiked, isSuperLiked)
                            onLikeClicked.invoke(item, isSuperLike, hasLikeToSend)
                        }
                    } else {
                        likeAnimation.visibility = View.GONE
                        likeAnimation.setExternalClickListener { _, _, _, _ -> }
                    }

                    val vcfVideoView = VCFVideoView(itemView.context)
                    vcfVideoView.setContent(sourceModel, userSubscription)
                    contentView.addView(vcfVideoView)

                    itemView.setOnClickListener {
                        listener.invoke(Triple(it, item, 0))
                    }
                } else if (sourceModel.isImage) {
                    parseDate(sourceModel.date)
                    itemIcon.setImageResource(
                        if (sourceModel.isPanoramic)
                            R.drawable.ic_360
                        else
                            R.drawable.ic_gallery)

                    if (isUserLoggedIn) {
                        likeAnimation.visibility = View.VISIBLE
                        likeAnimation.setHasLike(item.isLiked)
                        likeAnimation.setHasSuperLike(item.isSuperLiked)
                        likeAnimation.setExternalClickListener { isSuperLike, hasLikeToSend, isLiked, isSuperLiked ->
                            item.setLikeState(isLiked, isSuperLiked)
                            onLikeClicked.invoke(item, isSuperLike, hasLikeToSend)
                        }
                    } else {
                        likeAnimation.visibility = View.GONE
                        likeAnimation.setExternalClickListener { _, _, _, _ -> }
                    }

                    val view = VCFSingleImageView(itemView.context)
                    view.setInfo(sourceModel, userSubscription)
                    contentView.addView(view)

                    itemView.setOnClickListener {
                        listener.invoke(Triple(it, item, 0))
                    }
                } else {
                    val emptyView = LayoutInflater.from(itemView.context).inflate(
                            R.layout.view_feed_item_empty,
                            contentView,
                            false
                    )
                    contentView.addView(emptyView)
                    itemView.setOnClickListener {}
                    likeAnimation.visibility = View.GONE
                    itemBottomPanel.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Option taps report (pollView, item, option index); a card tap reports index -1.
     */
    inner class PollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pollViewContainer = itemView.findViewById<FrameLayout>(R.id.pollViewContainer)

        fun bind(feedItemModel: FeedItemModel) {
            val poll = feedItemModel.sourceConverted as PollModel
            pollViewContainer.removeAllViews()
            val pollView = VCFPollView(itemView.context)
            pollView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white_10))
            pollView.setContent(isUserLoggedIn, poll) { index ->
                listener.invoke(Triple(pollView, feedItemModel, index))
            }
            itemView.setOnClickListener { listener.invoke(Triple(it, feedItemModel, -1)) }
            // Set after setOnClickListener, which makes the view clickable, so the card tap only
            // fires for logged-out users.
            itemView.isClickable = isUserLoggedIn == false
            pollViewContainer.addView(pollView)
        }
    }

    /**
     * Only boosters in the 2x1 format are drawn; others show the placeholder and ignore taps.
     */
    inner class BoosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val boosterViewContainer = itemView.findViewById<FrameLayout>(R.id.boosterViewContainer)

        fun bind(feedItemModel: FeedItemModel) {
            val booster = feedItemModel.sourceConverted as BoosterModel
            boosterViewContainer.removeAllViews()
            if (booster.has2x1Format()) {
                val boosterView = VCFBoosterView(itemView.context)
                boosterView.setContent(booster)
                itemView.setOnClickListener { listener.invoke(Triple(it, feedItemModel, -1)) }
                boosterViewContainer.addView(boosterView)
            } else {
                val emptyView = LayoutInflater.from(itemView.context).inflate(
                    R.layout.view_feed_item_empty,
                    boosterViewContainer,
                    false
                )
                boosterViewContainer.addView(emptyView)
                itemView.setOnClickListener { }
            }
        }
    }

    /**
     * Builds the matches pager once per setMatchesListHeader call and reports the next match when
     * the shortcut flag is on.
     */
    inner class MatchesListHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val viewPager = itemView.findViewById<ViewPager>(R.id.viewPager)

        fun bind(matchesListHeaderModel: FeedMatchesListHeaderModel) {
            // Later rebinds of this row return here without touching the pager.
            if (!initializeMatchesHeader) return
            initializeMatchesHeader = false

            // create View Pager according item info
            val sourceModel = matchesListHeaderModel.matches!!
            // Fetch the counter string from the internationalization attributes.
            val counterModel = try {
                val counterAttributesJson = TPI18nManager.getI18nInstance(itemView.context)
                    .resolveSetting("{}", R.string.feed_counter_attributes)
                if (counterAttributesJson.isNullOrBlank())
                    null
                else
                    Gson().fromJson(counterAttributesJson, FeedCounterModel::class.java)

            } catch (exception: Exception) {
                null
            }

            val feedMatchesPagerAdapter = VCFFeedMatchesViewPagerAdapter(
                LayoutInflater.from(itemView.context),
                sourceModel,
                counterModel?.takeIf { it.isEnabled }
            ) { view, objModel ->
                listener.invoke(Triple(view, objModel, -1))
            }

            // customize View Pager
            val offsetDp = DeviceInfo.getDimension(itemView.context, R.dimen.feed_matches_view_pager_padding_horizontal)
            // The side padding together with clipToPadding = false lets neighbouring pages show at
            // the edges; the page gap is half that padding, and offscreenPageLimit keeps up to 3
            // pages on each side alive.
            val offsetPx = DeviceInfo.dpToPx(
                itemView.context?.resources,
                offsetDp
            )
            viewPager.apply {
                adapter = feedMatchesPagerAdapter
                offscreenPageLimit = 3
                setPadding(
                    offsetPx,
                    paddingTop,
                    offsetPx,
                    paddingBottom
                )
                clipToPadding = false
                pageMargin = offsetPx / 2
                // Shrinks and fades pages by their distance from the centre position.
                setPageTransformer(false) { page, position ->
                    // this is visible width of the page
                    val pageWidth = measuredWidth - paddingLeft - paddingRight
                    // this is the height of the view pager
                    val pageHeight = height
                    // the current scroll location of the entire viewpager, taking into account start and end paddings
                    val currentScrollPaddingW = paddingLeft + scrollX
                    // the position of this page on the screen
                    val pagePosW = page.left - currentScrollPaddingW
                    // 0 means the page is in the centred slot and ±1 a neighbour. Example:
                    // pageWidth 800 and a page 400 px right of the scroll position give 0.5.
                    val pageOffset = pagePosW.toFloat() / pageWidth

                    val maxTranslate = -pageHeight / 10

                    when   {
                        // page is more than one page to the left
                        pageOffset < -1 -> {
                            page.scaleY = .9f
                            page.alpha  = .9f
                        }
                        // page is within one page of the current position
                        pageOffset <= 1 -> {
                            // For a non-zero maxTranslate the product and quotient cancel, leaving
                            // 1 - |pageOffset|; with offset 0.5 that is 0.5, so scaleY and alpha
                            // become 0.9 + 0.1 * 0.5 = 0.95, and 1.0 for the centred page.
                            val scaleFactor = Math.abs((1 - Math.abs(pageOffset)) * maxTranslate / maxTranslate)
                            page.scaleY   = .9f + (1 - .9f) * scaleFactor
                            page.alpha    = .9f + (1 - .9f) * scaleFactor
                        }
                        // page is more than one page to the right
                        else -> {
                            page.scaleY = .9f
                            page.alpha  = .9f
                        }
                    }
                }
            }
            // Set current item according to the next match index
            val nextMatchIndex = feedMatchesPagerAdapter.nextMatchIndex
            // Animates the pager to the index chosen by the pager adapter.
            viewPager.setCurrentItem(nextMatchIndex, true)

            // Report the next match to the listener right away
            if (shortcutOpenNextMatch && nextMatchIndex != -1) {
                // Runs only when the shortcut flag is set and the adapter found a next match,
                // never for index -1.
                val matchModel = sourceModel[nextMatchIndex]
                listener.invoke(Triple(itemView, matchModel, -1))
            }
        }
    }

    /**
     * Each bind creates a new live stream view and stores it in the adapter field, so play and
     * stop reach the row bound most recently.
     */
    inner class LiveStreamItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val liveStreamViewContainer = itemView.findViewById<FrameLayout>(R.id.liveStreamViewContainer)

        fun bind(liveStreamModel: LiveStreamModel) {
            liveStreamViewContainer.removeAllViews()

            vcfLiveStreamView = VCFLiveStreamView(itemView.context)
            // Passes the current visibility so the new view knows whether the feed is showing.
            vcfLiveStreamView?.setInfo(liveStreamModel, feedListVisible, userSubscription)
            liveStreamViewContainer.addView(vcfLiveStreamView)

            itemView.setOnClickListener {
                listener.invoke(Triple(it, liveStreamModel, -1))
            }
        }
    }

    /**
     * Placeholder row for unknown types; its empty click listener overrides any left from earlier
     * use.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.setOnClickListener {}
        }
    }
}
