/*
 * Shows one news article on a detail screen. It reads an item id and a source flag from the
 * launching deep-link URI and asks the presenter to load the item from the local database or the
 * server. The returned model fills a cover image, a title header and a vertical container of
 * blocks: text, text lists, images, panoramas, videos and galleries. A ViewFlipper switches
 * between the content, loading, network error, generic error and empty states, and tapping any of
 * the three non-content state views retries the load. Video blocks are VideoFragment instances
 * kept in an array indexed by block position, which the Chromecast callbacks use through
 * castedVideoIndex to pause local playback, hand a video to the cast handler and update cast
 * buttons; the app bar scroll offset drives the fade of the cover, the title and the toolbar
 * background.
 */
package es.dravafen.android.feed.details.news

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout

import common.ui.screen.util.ScreenUtils

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.util.IntentUtils
import cr.legend.base.framework.util.text.HtmlUtils

import es.dravafen.android.Globals
import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.GAInstance
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.GalleryModel
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.dao.model.NewsItemDetailsMediumModel
import es.dravafen.android.dao.model.NewsItemDetailsTextListModel
import es.dravafen.android.dao.model.NewsItemDetailsTextModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.feed.details.photos.FeedItemPhotosDetailsActivity
import es.dravafen.android.feed.details.video.VideoFragment
import es.dravafen.android.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.feed.util.URLSpanNoUnderline
import es.dravafen.android.feed.util.media.VCFChromecastMediaHandler
import es.dravafen.android.feed.util.media.VCFFragmentVideoCallback
import es.dravafen.android.feed.util.media.VCFFragmentVideoHandler
import es.dravafen.android.feed.util.views.VCFEmojiTextView
import es.dravafen.android.feed.util.views.gallery.VCFGalleryView
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.util.tools.ExtensionUtils.showErrorDialog
import es.dravafen.android.util.views.VCFTextView

import java.net.URLEncoder
import java.util.TimeZone

/**
 * Acts as its own presenter view, app bar offset listener, video fragment callback, cast handler
 * callback and click listener for the state views, so every event source reports back to this one
 * activity.
 */
class FeedItemNewsDetailsActivity : VCFBaseViewActivity(), FeedItemNewsDetailsContract.View,
        AppBarLayout.OnOffsetChangedListener, VideoFragment.OnVideoCallbackListener, VCFFragmentVideoCallback, View.OnClickListener {

    /**
     * Set to the article title once an item is shown and sent with the close event in onDestroy;
     * stays empty if nothing was loaded.
     */
    private var analyticsLabel = ""
    /**
     * Taken from the second path segment of the launching URI; if it is null or empty, loadContent
     * shows the generic error instead of querying the presenter.
     */
    private var itemID: String? = ""
    /**
     * True when the first path segment is "click.news.details"; it chooses between the presenter's
     * database and server requests and survives recreation through the saved instance state.
     */
    private var loadFromDB = false
    /**
     * Created only in onCreate for logged-in users, so for anonymous users every cast call through
     * the safe-call operator does nothing.
     */
    private var vcfVideoHandler: VCFFragmentVideoHandler? = null
    /**
     * Re-created in loadBlocks with one slot per block, so a slot index equals the block position;
     * non-video blocks leave their slot null.
     */
    private var videosFragmentsList: Array<VideoFragment?>? = null
    /**
     * Block index of the video last sent to the cast device; -1 means none has been sent yet.
     */
    private var castedVideoIndex = -1
    /**
     * Parsed from the last path segment and only reported with the OpenNews analytics event.
     */
    private var indexOnFeed = -1

    private var user: UserModel? = null
    private var isUserLoggedIn = false
    /**
     * Refreshed in onResume while content is visible and passed to every VideoFragment created
     * afterwards, so fragments built before a refresh keep the older value.
     */
    private var mediaRouteButtonVisible = false
    /**
     * Result of the subscription check; it also gates the cast flag refresh in onResume.
     */
    private var canSeeContent = false
    private var isSessionOn = false

    // Views
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null

    /**
     * Set in onDestroy so a load that completes afterwards skips the entrance animation.
     */
    private var leftScreen = false

    // Chromecast
    private var videoTitle: String? = ""
    /**
     * Copied from the casted fragment in isSessionConnected and compared in onStartPlayback to
     * tell whether the tapped video is the one already on the cast device.
     */
    private var videoUrl: String? = ""
    private var videoImage: String? = ""

    /**
     * Created lazily, on first access, which happens in onCreate when the login state is read.
     */
    private val feedPresenter: FeedItemNewsDetailsPresenter by lazy { FeedItemNewsDetailsPresenter(this, this) }
    /**
     * Shared by every onOffsetChanged call to blend the toolbar color.
     */
    private val argbEvaluator = ArgbEvaluator()

    // region Private fun

    private fun changeViewHeight(view: View?, height: Int) {
        // Assigning the params back makes the view request a new layout; a null view leaves
        // everything unchanged.
        val layoutParams = view?.layoutParams
        layoutParams?.height = height
        view?.layoutParams = layoutParams
    }

    private fun compareNewsSubscriptions(newsModel: FeedNewsModel) {
        // A missing user or subscription is checked as an empty type. The result decides whether
        // the scrolling article or the blocked-content panel is visible.
        canSeeContent = newsModel.hasSubscription(user?.subscription?.type ?: "")

        if (canSeeContent) {
            findViewById<VCFTextView>(R.id.loginLabel).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.blockedContentContainer).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.scrollViewContainer).visibility = View.VISIBLE
        } else {
            // The listener captures the user and model as they are now, so a later check replaces
            // it with fresh values.
            findViewById<VCFTextView>(R.id.exclusiveContentButton).setOnClickListener { handleMembershipClick(user, newsModel) }
            findViewById<VCFTextView>(R.id.loginLabel).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.blockedContentContainer).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.scrollViewContainer).visibility = View.GONE
        }
    }

    private fun createHyperlinksFromText(body: String): Spanned {
        // The HTML is parsed, and each link span is then swapped for a URLSpanNoUnderline over the
        // same range, whose handler opens the URL through Utils.openUrl and logs a NewsLink event
        // with that URL.
        val sequence = HtmlUtils.fromHtml(body)
        val newsContent = SpannableString(sequence)
        val urls = newsContent.getSpans(0, newsContent.length, URLSpan::class.java)
        for (span: URLSpan in urls) {
            val start = newsContent.getSpanStart(span)
            val end = newsContent.getSpanEnd(span)
            // The original span is removed first so only the replacement handles a tap on that
            // range.
            newsContent.removeSpan(span)
            val listener = { url: Uri ->
                Utils.openUrl(this, url.toString())
                GAInstance(this).sendAnalyticsEvent("NewsLink", AnalyticsCategory.NEWS.category, span.url)
            }
            newsContent.setSpan(URLSpanNoUnderline(span.url, listener), start, end, 0)
        }
        // trimEnd drops trailing whitespace, such as line breaks after the last paragraph; the
        // trimmed sub-sequence keeps the link spans.
        return SpannableStringBuilder(newsContent.trimEnd())
    }

    /**
     * Scales the medium to the screen width and keeps its aspect ratio, multiplying before
     * dividing so integer division loses less. For example, with a screen 1080 wide and a medium
     * 800 wide and 600 high, the height is 1080 * 600 / 800 = 810. It returns -1 when either
     * dimension is not positive.
     */
    private fun getNewHeight(medium: NewsItemDetailsMediumModel): Int {
        return if (medium.height > 0 && medium.width > 0) {
            (ScreenUtils.getScreenWidth(this) * medium.height) / medium.width
        } else {
            -1
        }
    }

    private fun handleMembershipClick(userModel: UserModel?, feedNewsModel: FeedNewsModel) {
        // The access token replaces the session placeholder in the membership URL.
        val sessionId = feedPresenter.accessToken
        when {
            // The member branch and the fallback branch build the same URL: the language
            // placeholder is filled first, the i18n setting may replace the URL, and the session
            // is inserted only when a URL comes back.
            feedNewsModel.hasMemberSubscription() -> {
                val url = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
                        .replace("%lan%", LocaleManager(this).getConvertedLocale(resources), ignoreCase = false)
                var mappedUrl = TPI18nManager.getI18nInstance(this).resolveSetting(url, R.string.become_member_url_i18n)
                if (mappedUrl != null) {
                    mappedUrl = mappedUrl.replace("%session%", sessionId, ignoreCase = false)
                }
                Utils.openUrl(this, mappedUrl)
            }
            feedNewsModel.hasAbonadoSubscription() -> {
                // Regular fans go to the in-app card screen; everyone else is sent to an external
                // page.
                if (userModel?.isRegularFan == true) {
                    startActivity(Intent(this, AddAbonadoCardActivity::class.java))
                } else {
                    val abonoUrl = TPI18nManager.getI18nInstance(this).resolveSetting(
                            "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22", R.string.become_abonado_url_i18n)
                    Utils.openUrl(this, abonoUrl)
                }
            }
            else -> {
                val url = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
                        .replace("%lan%", LocaleManager(this).getConvertedLocale(resources), ignoreCase = false)
                var mappedUrl = TPI18nManager.getI18nInstance(this).resolveSetting(url, R.string.become_member_url_i18n)
                if (mappedUrl != null) {
                    mappedUrl = mappedUrl.replace("%session%", sessionId, ignoreCase = false)
                }
                Utils.openUrl(this, mappedUrl)
            }
        }
    }

    private fun inflateGalleryView(galleryModel: GalleryModel): View {
        // The container is passed as parent only for layout params (attachToRoot false);
        // loadBlocks adds the returned view itself.
        val view = layoutInflater.inflate(R.layout.view_news_details_gallery_layout, findViewById<LinearLayout>(R.id.newsDetailsContainer), false)
        val fileContainer = view.findViewById<FrameLayout>(R.id.newsDetailsGalleryFragment)
        val caption = view.findViewById<TextView>(R.id.galleryCaption)
        val bottomPanel: ViewGroup = view.findViewById<ConstraintLayout>(R.id.bottomPanel)
        // A tap on a photo opens the photos screen with the whole gallery, the tapped index and
        // the title, with an empty string when the title is null or empty.
        val adapter: FeedGalleryAdapter = FeedGalleryAdapter(galleryModel.media) { index ->
            val intent: Intent = Intent(this, FeedItemPhotosDetailsActivity::class.java)
            intent.putExtra("extra_gallery", galleryModel)
            intent.putExtra("extra_query_str_position", index)
            intent.putExtra("extra_query_str_page_title", if (TextUtils.isEmpty(galleryModel.title)) "" else galleryModel.title)
            startActivity(intent)
        }
        // Only a null title hides the caption panel; an empty title still shows the panel with no
        // text.
        if (galleryModel.title == null) {
            bottomPanel.visibility = View.GONE
        } else {
            bottomPanel.visibility = View.VISIBLE
            caption.text = galleryModel.title
        }
        val gallery = VCFGalleryView(this)
        gallery.setContent("", adapter, null, null)

        fileContainer.addView(gallery)
        // The insets listener is set on the shared details container, so each gallery replaces the
        // listener of any earlier one; it returns the insets with system window insets consumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.newsDetailsContainer)) { _, insets ->
            ViewCompat.g(view, insets)
            insets.consumeSystemWindowInsets()
        }
        return view
    }

    private fun inflateItemDetailsTextListView(textListModel: NewsItemDetailsTextListModel): View {
        val view: LinearLayout = layoutInflater.inflate(R.layout.view_news_details_text_list_layout, findViewById(R.id.newsDetailsContainer), false) as LinearLayout
        val values = textListModel.values!!
        val textViewCount = values.size
        // One row per value. The last row hides its divider so dividers only separate rows; with
        // three values, rows 0 and 1 keep theirs.
        for (j in 0 until textViewCount) {
            val listItem = layoutInflater.inflate(R.layout.view_news_details_text_list_item, view, false)
            val text: TextView = listItem.findViewById(R.id.newsDetailsTextListItemText)
            text.text = values[j]
            if (j + 1 == values.size) {
                val divider = listItem.findViewById<View>(R.id.divider)
                divider.visibility = View.GONE
            }
            view.addView(listItem)
        }
        return view
    }

    private fun inflateItemDetailsView(newsDetailsModel: NewsItemDetailsTextModel): View {

        // Empty paragraph tags become line breaks before the HTML is parsed; a null value gives
        // empty text.
        val text = newsDetailsModel.value?.replace("<p></p>", "<br>") ?: ""

        // The highlighted layout nests its text view, while the plain layout's root is itself the
        // TextView. Either way, LinkMovementMethod is needed for the link spans to receive taps.
        val view = if (newsDetailsModel.isHighlighted) {
            val view = layoutInflater.inflate(R.layout.view_news_details_highlighted_text_item, findViewById<LinearLayout>(R.id.newsDetailsContainer), false)
            val newsDetailsText = view.findViewById<TextView>(R.id.newsDetailsText)
            newsDetailsText.text = createHyperlinksFromText(text)
            newsDetailsText.movementMethod = LinkMovementMethod.getInstance()
            view
        } else {
            val view = layoutInflater.inflate(R.layout.view_news_details_text_item, findViewById<LinearLayout>(R.id.newsDetailsContainer), false) as TextView
            view.text = createHyperlinksFromText(text)
            view.movementMethod = LinkMovementMethod.getInstance()
            view
        }
        return view
    }

    /**
     * position is the block index and is used only by video blocks, to store their fragment; a
     * medium of any other kind becomes an empty Space so loadBlocks still gets a view.
     */
    private fun inflateMediumView(medium: NewsItemDetailsMediumModel, position: Int): View {
        return if (medium.isImage) {
            val view = layoutInflater.inflate(R.layout.view_news_details_image_layout, findViewById(R.id.newsDetailsContainer), false)
            val postBackgroundImage = view.findViewById<ImageView>(R.id.mediumPostBackgroundImage)
            val postCaption = view.findViewById<TextView>(R.id.mediumPostCaption)
            val bottomPanel: ViewGroup = view.findViewById<ConstraintLayout>(R.id.bottomPanel)
            if (medium.title == null) {
                bottomPanel.visibility = View.GONE
            } else {
                bottomPanel.visibility = View.VISIBLE
                postCaption.text = medium.title
            }
            val imageParams = postBackgroundImage.layoutParams
            imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // When the medium height is not positive, the height becomes the width just set,
            // MATCH_PARENT. getNewHeight can also return -1 when the width is not positive, which
            // is the same MATCH_PARENT value.
            imageParams.height = if (medium.height > 0) getNewHeight(medium) else imageParams.width
            postBackgroundImage.layoutParams = imageParams
            postBackgroundImage.setImageResource(R.drawable.placeholder_main)

            // Prefers the full image to the thumbnail; with neither, the placeholder stays.
            var imageURL: String? = ""
            when {
                !TextUtils.isEmpty(medium.image) -> {
                    imageURL = medium.image
                }
                !TextUtils.isEmpty(medium.thumb) -> {
                    imageURL = medium.thumb
                }
            }

            if (!TextUtils.isEmpty(imageURL)) {
                imageURL?.let { it.loadPictureFromUrl(this, postBackgroundImage, R.drawable.placeholder_main, R.drawable.placeholder_main, false) }
            } else {
                postBackgroundImage.setImageResource(R.drawable.placeholder_main)
            }
            view
        } else if (medium.isPanoramic) {
            val view: View = layoutInflater.inflate(R.layout.view_news_details_panoramic_layout, findViewById(R.id.newsDetailsContainer), false)
            val postBackgroundImage = view.findViewById<ImageView>(R.id.mediumPostBackgroundImage)
            val postCaption: TextView = view.findViewById(R.id.mediumPostCaption)
            val bottomPanel: ViewGroup = view.findViewById<ConstraintLayout>(R.id.bottomPanel)
            if (medium.title == null) {
                bottomPanel.visibility = View.GONE
            } else {
                bottomPanel.visibility = View.VISIBLE
                postCaption.text = medium.title
            }
            // Prefers the small rendition, then the normal one, then the full image.
            var imageURL: String? = ""
            when {
                !TextUtils.isEmpty(medium.small) -> {
                    imageURL = medium.small
                }
                !TextUtils.isEmpty(medium.normal) -> {
                    imageURL = medium.normal
                }
                !TextUtils.isEmpty(medium.image) -> {
                    imageURL = medium.image
                }
            }

            if (!TextUtils.isEmpty(imageURL)) {
                imageURL?.let { it.loadPictureFromUrl(this, postBackgroundImage, R.drawable.placeholder_main, R.drawable.placeholder_main, false) }
            } else {
                postBackgroundImage.setImageResource(R.drawable.placeholder_main)
            }
            // A tap opens an in-app deep link (path panoramic.details) carrying the full image URL
            // and the title. Uri.Builder calls return the same builder, so url.build() includes
            // the path and parameters chained on it.
            postBackgroundImage.setOnClickListener {
                val url = Uri.Builder()
                val builder: Uri.Builder = url.scheme("valenciacf")
                        .authority("app")
                        .appendPath("panoramic.details")
                        .appendQueryParameter("extra_panoramic_image_url", medium.image)
                        .appendQueryParameter("extra_panoramic_image_title", medium.title ?: "")
                val panoramicImageIntent = Intent(Intent.ACTION_VIEW, url.build())
                // Restricting the package keeps the intent inside this app.
                panoramicImageIntent.setPackage(packageName)
                panoramicImageIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                startActivity(panoramicImageIntent)
            }
            view
        } else if (medium.isVideo) {
            val view = layoutInflater.inflate(R.layout.view_news_details_video_layout, findViewById(R.id.newsDetailsContainer), false)
            val fileContainer = view.findViewById<View>(R.id.newsDetailsVideoFragment)
            val caption = view.findViewById<TextView>(R.id.mediumVideoCaption)
            val bottomPanel: ViewGroup = view.findViewById<ConstraintLayout>(R.id.bottomPanel)
            if (medium.title == null) {
                bottomPanel.visibility = View.GONE
            } else {
                bottomPanel.visibility = View.VISIBLE
                caption.text = medium.title
            }
            // The fragment's thumbnail prefers the full image and falls back to the thumbnail.
            val thumbnail = medium.image ?: medium.thumb

            // Each video container gets a fresh id because every video block inflates the same
            // layout; without it, the replace would target the first container with the shared id.
            fileContainer.id = View.generateViewId()
            val videoFragment: VideoFragment = VideoFragment.newInstance(medium.url!!, false, medium.title, thumbnail, mediaRouteButtonVisible, isSessionOn)
            supportFragmentManager.beginTransaction().replace(fileContainer.id, videoFragment, VideoFragment.TAG).commit()
            // The callback carries the block position so that every playback and cast event can
            // find this fragment in the array.
            videoFragment.setVideoCallback(this, position)
            videosFragmentsList?.set(position, videoFragment)
            view
        } else Space(this)
    }

    private fun initVideoHandler() {
        // The handler is a shared instance initialised with this activity for both context and
        // callbacks.
        vcfVideoHandler = VCFFragmentVideoHandler.getInstance()
        vcfVideoHandler?.init(this, this)
    }

    /**
     * With null or empty blocks nothing happens: the array, the introduction and the animation
     * stay untouched. Otherwise the array is re-created and each block is converted before its
     * converted source is cast to the model matching its type; unknown types add no view.
     */
    private fun loadBlocks(itemNewsModel: FeedNewsModel) {
        val blocks = itemNewsModel.blocks
        if (!blocks.isNullOrEmpty()) {
            videosFragmentsList = arrayOfNulls(blocks.size)
            // The loop index is passed to inflateMediumView so a video fragment lands in the array
            // slot matching its block.
            for (i in 0 until blocks.size) {
                val block = blocks[i]
                block.convertSource()

                when (block.type) {
                    Globals.ITEM_DETAILS_MEDIUM -> {
                        val medium = block.sourceConverted as NewsItemDetailsMediumModel
                        findViewById<LinearLayout>(R.id.newsDetailsContainer).addView(inflateMediumView(medium, i))
                    }
                    Globals.ITEM_DETAILS_TEXT -> {
                        val newsDetails = block.sourceConverted as NewsItemDetailsTextModel
                        findViewById<LinearLayout>(R.id.newsDetailsContainer).addView(inflateItemDetailsView(newsDetails))
                    }
                    Globals.ITEM_DETAILS_TEXT_LIST -> {
                        val newsDetails = block.sourceConverted as NewsItemDetailsTextListModel
                        findViewById<LinearLayout>(R.id.newsDetailsContainer).addView(inflateItemDetailsTextListView(newsDetails))
                    }
                    Globals.ITEM_DETAILS_GALLERY -> {
                        val newsDetails = block.sourceConverted as GalleryModel
                        findViewById<LinearLayout>(R.id.newsDetailsContainer).addView(inflateGalleryView(newsDetails))
                    }
                }
            }
            findViewById<LinearLayout>(R.id.newsDetailsContainer).requestLayout()
            // A null introduction hides its view; an empty one leaves it visible with no text.
            if (itemNewsModel.introduction == null) {
                findViewById<TextView>(R.id.newsIntroduction).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.newsIntroduction).text = itemNewsModel.introduction
            }
            // The whole container slides up over INFO_ANIMATION_DURATION milliseconds unless the
            // activity is already being destroyed.
            if (!leftScreen) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                animation.duration = INFO_ANIMATION_DURATION
                animation.interpolator = AccelerateDecelerateInterpolator()
                findViewById<LinearLayout>(R.id.newsDetailsContainer).startAnimation(animation)
            }
        }
    }

    private fun loadContent() {
        // Loading shows before the request; the presenter reports back through onItemLoaded,
        // onItemLoadedFromDB or one of the show methods.
        showLoading()
        if (!TextUtils.isEmpty(itemID)) {
            if (loadFromDB)
                feedPresenter.getItemFromDB(itemID!!)
            else
                feedPresenter.getItemFromServer(itemID!!)
        } else {
            // With no id, the generic error view shows and an error event with the current stack
            // trace is logged.
            showGenericErrorView("")
            GAInstance(this).sendAnalyticsEvent("android_error", AnalyticsCategory.GENERAL.category, "Click", "news_id", Log.getStackTraceString(Exception()))
        }
    }

    private fun loadImage(mediaModel: MediaModel?) {
        // The cover prefers image, then source, then thumb; with none, the placeholder is used.
        val imageURL = when {
            !TextUtils.isEmpty(mediaModel?.image) -> mediaModel?.image ?: ""
            !TextUtils.isEmpty(mediaModel?.source) -> mediaModel?.source ?: ""
            !TextUtils.isEmpty(mediaModel?.thumb) -> mediaModel?.thumb ?: ""
            else -> ""
        }

        if (!TextUtils.isEmpty(imageURL)) {
            // The cover is shown untransformed and skips Glide's memory cache, so each open
            // fetches it from the disk cache or the network.
            val options = RequestOptions.placeholderOf(R.drawable.placeholder_main)
                    .dontTransform()
                    .skipMemoryCache(true)

            // Both callbacks release the enter transition postponed in onCreate, so the screen
            // transition starts whether the cover loads or fails.
            Glide.with(this).load(imageURL).apply(options).into(object : DrawableImageViewTarget(findViewById<ImageView>(R.id.newsDetailsImage)) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    supportStartPostponedEnterTransition()
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    supportStartPostponedEnterTransition()
                }
            })

        } else {
            findViewById<ImageView>(R.id.newsDetailsImage).setImageResource(R.drawable.placeholder_main)
            // Without a URL the transition is released at once, since no load callback will come.
            supportStartPostponedEnterTransition()
        }
    }

    /**
     * Installs a default behavior if the app bar has none, then sets a drag callback that refuses
     * drags while locked. setupUI locks the bar and showContent unlocks it.
     */
    private fun lockAppBarLayout(shouldLock: Boolean) {
        val params = findViewById<AppBarLayout>(R.id.appBar).layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }
        val behaviour = params.behavior as AppBarLayout.Behavior
        behaviour.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = !shouldLock
        })
    }

    /**
     * The date is read as "yyyy-MM-dd HH:mm:ss" in UTC and shown as elapsed time; with no date the
     * view turns INVISIBLE, keeping its space in the layout.
     */
    private fun parseDate(date: String?) {
        if (!TextUtils.isEmpty(date)) {
            val dateStr = DateUtils.getTimepassed(
                    this, DateUtils.stringToDate(date, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"), true))
            findViewById<TextView>(R.id.newsDate).text = dateStr
        } else {
            findViewById<TextView>(R.id.newsDate).visibility = View.INVISIBLE
        }
    }

    /**
     * Pauses local playback of the casted video's fragment and tells it that cast playback
     * started; with no casted video nothing happens.
     */
    private fun pauseCastedVideo() {
        videosFragmentsList?.let { fragments ->
            if (castedVideoIndex >= 0) {
                fragments[castedVideoIndex]?.pauseVideo()
                fragments[castedVideoIndex]?.onChromecastStartPlaying()
            }
        }
    }

    /**
     * A null position does nothing. Since no index equals -1, passing -1 pauses every fragment.
     */
    private fun pauseVideoExceptAt(position: Int?) {
        if (position != null) {
            for (i in 0 until (videosFragmentsList?.size ?: 0)) {
                if (i != position) {
                    videosFragmentsList?.get(i)?.pauseVideo()
                }
            }
        }
    }

    private fun setupUI() {
        // The flipper children are looked up by the companion position constants, so their order
        // must match the layout; the three state views are kept for onClick.
        val flipper = findViewById<ViewFlipper>(R.id.flipper)
        val loadingView = flipper.getChildAt(FLIPPER_POSITION_LOADING)
        emptyView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)

        emptyView?.setOnClickListener(this)
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)

        val appBar = findViewById<AppBarLayout>(R.id.appBar)
        val params = appBar.layoutParams
        // The app bar is as tall as the screen is wide, giving a square header.
        params.height = ScreenUtils.getScreenWidth(this)
        appBar.layoutParams = params
        appBar.addOnOffsetChangedListener(this)
        // The state views fill the rest of the screen; on a 1080 by 2340 screen each becomes 2340
        // - 1080 = 1260 pixels tall.
        val viewFlipperHeight = ScreenUtils.getScreenHeight(this) - appBar.layoutParams.height

        changeViewHeight(loadingView, viewFlipperHeight)
        changeViewHeight(emptyView, viewFlipperHeight)
        changeViewHeight(networkErrorView, viewFlipperHeight)
        changeViewHeight(genericErrorView, viewFlipperHeight)

        // The blocked-content panel uses the same height minus the sign-in container margin.
        changeViewHeight(findViewById<ConstraintLayout>(R.id.blockedContentContainer),
                viewFlipperHeight - ScreenUtils.getDimensionPixelSize(this, R.dimen.sign_in_container_margin))

        // Dragging stays locked until showContent, so the header cannot collapse over the loading
        // and error views.
        lockAppBarLayout(true)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.button_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
    // endregion

    // region VCF Video Fragment Listener
    override fun onMediaStartedPlaying() {
        // When cast media starts, the local copy of that video is paused.
        pauseCastedVideo()
    }

    /**
     * Tells the casted video's fragment that cast playback stopped; with no casted video nothing
     * happens.
     */
    override fun onMediaStopPlaying() {
        videosFragmentsList?.let { fragments ->
            if (castedVideoIndex >= 0) {
                fragments[castedVideoIndex]?.onChromecastStopPlaying()
            }
        }
    }
    // endregion

    // region OnVideoCallbackListener
    override fun onStartPlayback(position: Int?) {
        // If the cast device is already playing the tapped video (matched by the title and URL
        // recorded in isSessionConnected), the local copy is paused and the handler's play button
        // toggles cast playback instead.
        if (vcfVideoHandler != null && vcfVideoHandler!!.isVideoBeingPlayedOnChromecast) {
            if (vcfVideoHandler != null && vcfVideoHandler!!.isVideoBeingPlayed(videoTitle, videoUrl)) {
                pauseCastedVideo()
                vcfVideoHandler?.onVideoPlayButtonClick()
                return
            }
        }
        // With a cast session on, the tapped video is sent to the device and played there, and
        // every fragment, the tapped one included, is paused locally.
        if (vcfVideoHandler != null && vcfVideoHandler!!.isSessionOn) {
            position?.let { pos ->
                videosFragmentsList?.let { fragments ->
                    for (i in fragments.indices) {
                        if (i == pos) {
                            val fragment = fragments[i]
                            fragment?.let {
                                castedVideoIndex = pos
                                vcfVideoHandler?.onChromecastButtonClicked(fragment.videoTitle, "",
                                        fragment.videoUrl, fragment.videoImage)
                                // Play automatically on Chromecast (If session is already on)
                                vcfVideoHandler?.playContent()
                            }
                        }
                        fragments[i]?.pauseVideo()
                    }
                }
            }

        } else {
            // Without a session only the tapped video keeps playing locally; all the others are
            // paused.
            pauseVideoExceptAt(position)
        }
    }

    override fun onPausePlayback(position: Int?) {}

    /**
     * Pauses every video, then opens the in-app video.details deep link with the fragment's URL,
     * image and current playback position, and logs OpenVideo with the title.
     */
    override fun toggleFullScreen(position: Int?) {
        pauseVideoExceptAt(-1)
        position?.let { pos ->
            videosFragmentsList?.let { fragments ->
                val fragment = fragments[pos]
                if (fragment != null) {
                    val url = fragment.videoUrl ?: ""
                    val currentPosition = fragment.videoCurrentPosition
                    val title = fragment.videoTitle ?: ""
                    val image = fragment.videoImage ?: ""
                    val builder = Uri.Builder()
                    builder.scheme("valenciacf").authority("app").appendPath("video.details")
                    // The values are encoded once more on top of the query parameter encoding
                    builder.appendQueryParameter("extra_query_str_video_url", URLEncoder.encode(url, "utf-8"))
                    builder.appendQueryParameter("extra_query_str_video_image", URLEncoder.encode(image, "utf-8"))
                    builder.appendQueryParameter("extra_query_str_video_position", currentPosition.toString())
                    val intent = Intent(Intent.ACTION_VIEW, builder.build())
                    intent.setPackage(packageName)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    IntentUtils.startActivity(this, intent, null)
                    GAInstance(this).sendAnalyticsEvent("OpenVideo", AnalyticsCategory.NEWS.category, title)
                }
            }
        }
    }
    // endregion

    // region OnClickListener
    override fun onClick(view: View?) {
        // Any of the three state views retries the load; clicks on other views are ignored.
        when (view?.id) {
            networkErrorView?.id, genericErrorView?.id, emptyView?.id -> {
                loadContent()
            }
        }
    }
    // endregion

    // region FeedItemNewsDetailsContract.View
    override fun readBundle() {
        // Expects exactly three path segments. For a URI with path /click.news.details/123/4 this
        // gives loadFromDB true, itemID "123" and indexOnFeed 4; any other shape, or no URI at
        // all, finishes the activity.
        val data = intent?.data
        if (data != null) {
            val paths = data.pathSegments
            if (paths.size == 3) {
                loadFromDB = paths[0] == "click.news.details"
                itemID = paths[1]
                val position = data.lastPathSegment
                indexOnFeed = position?.toInt() ?: -1
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * A non-cached item fills the header and the blocks through onItemLoadedFromDB; a cached item
     * only gets its blocks rendered here, and the header fields are not touched.
     */
    override fun onItemLoaded(feedNewsModel: FeedNewsModel, isCached: Boolean) {
        compareNewsSubscriptions(feedNewsModel)
        if (!isCached) {
            onItemLoadedFromDB(feedNewsModel, true)
        } else {
            loadBlocks(feedNewsModel)
        }
    }

    /**
     * Fills the header from the model; when shouldLoadBlocks is false the blocks are left to a
     * later call.
     */
    override fun onItemLoadedFromDB(feedNewsModel: FeedNewsModel, shouldLoadBlocks: Boolean) {
        compareNewsSubscriptions(feedNewsModel)
        analyticsLabel = feedNewsModel.title ?: ""
        GAInstance(this).sendAnalyticsEvent("OpenNews", AnalyticsCategory.FEED.category, feedNewsModel.title, indexOnFeed.toString())
        loadImage(feedNewsModel.cover)
        findViewById<TextView>(R.id.newsCategory).text = feedNewsModel.categoryStr
        findViewById<View>(R.id.divider).visibility = View.VISIBLE

        findViewById<VCFEmojiTextView>(R.id.newsTitle).text = feedNewsModel.title
        parseDate(feedNewsModel.date)
        if (shouldLoadBlocks) {
            loadBlocks(feedNewsModel)
        }
    }

    override fun getPresenter(): BasePresenter<*> = feedPresenter

    /**
     * Unlocks app bar dragging and shows the article.
     */
    override fun showContent() {
        lockAppBarLayout(false)
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showConnectionError() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showGenericErrorView(errorMessage: String?) {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showEmptyView() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showLoading() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }
    // endregion

    // region Activity functions
    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition is postponed before any loading, so that loadImage can release it.
        // The presenter's login state and user are read before setupUI and loadContent, and the
        // video handler exists only for logged-in users.
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Content - News", null)
        setContentView(R.layout.activity_feed_news_item_details)
        supportPostponeEnterTransition()

        isUserLoggedIn = feedPresenter.isUserLoggedIn
        user = feedPresenter.user
        if (isUserLoggedIn) initVideoHandler() else GAInstance(this).sendAnalyticsEvent("OpenNewsNotAuth", AnalyticsCategory.NEWS.category)

        setupUI()
        loadContent()
    }

    override fun onDestroy() {
        // Flagging the exit first stops a late loadBlocks from starting its animation.
        leftScreen = true
        findViewById<AppBarLayout>(R.id.appBar).removeOnOffsetChangedListener(this)
        videosFragmentsList?.toMutableList()?.clear()
        // The handler is destroyed only when onCreate created it.
        if (isUserLoggedIn) vcfVideoHandler?.onDestroy()
        GAInstance(this).sendAnalyticsEvent("CloseNewsArticle", AnalyticsCategory.FEED.category, analyticsLabel)
        super.onDestroy()
    }

    /**
     * Forwards the availability of cast devices to every video fragment's media button.
     */
    override fun onDevicesAvailabilityChanged(show: Boolean) {
        videosFragmentsList?.let { fragments ->
            fragments.forEach { fragment ->
                fragment?.updateMediaButtonVisibility(show)
            }
        }
    }

    /**
     * Updates every fragment's cast button. It records the casted fragment's video details while
     * the button is visible and clears them otherwise; with no casted video they become null.
     */
    override fun isSessionConnected(mediaButtonVisible: Boolean) {
        videosFragmentsList?.let { fragments ->
            var fragment: VideoFragment? = null
            for (i in 0 until fragments.size) {
                fragments[i]?.updateCastButton(mediaButtonVisible)
                if (i == castedVideoIndex) fragment = fragments[i]
            }
            if (mediaButtonVisible) {
                videoUrl = fragment?.videoUrl
                videoTitle = fragment?.videoTitle
                videoImage = fragment?.videoImage
            } else {
                videoUrl = ""
                videoTitle = ""
                videoImage = ""
            }
        }
    }

    /**
     * Sends the video to the cast handler only when it differs from the one already cast; tapping
     * the same video's button again does nothing.
     */
    override fun onCastButtonClicked(position: Int?) {
        position?.let { pos ->
            videosFragmentsList?.let { fragments ->
                val fragment = fragments[pos]
                if (fragment != null && castedVideoIndex != pos) {
                    castedVideoIndex = pos
                    vcfVideoHandler?.onChromecastButtonClicked(fragment.videoTitle, "",
                            fragment.videoUrl, fragment.videoImage)
                }
            }
        }
    }

    /**
     * Only the unsupported-device error shows a dialog, with localized texts that fall back to the
     * bundled strings. Every error ends by showing the content.
     */
    override fun onChromecastPlayingError(error: Int) {
        when (error) {
            VCFChromecastMediaHandler.ERROR_PLAYING_DEVICE_NOT_SUPPORTED -> {
                var errorTitle = TPI18nManager.getI18nInstance(this).resolveString(
                        getString(R.string.error_message_cast_device_not_supported_title), R.string.error_message_cast_device_not_supported_title_i18n)
                var errorSubTitle = TPI18nManager.getI18nInstance(this).resolveString(
                        getString(R.string.error_message_cast_device_not_supported_message), R.string.error_message_cast_device_not_supported_message_i18n)
                if (errorTitle == null) {
                    errorTitle = getString(R.string.error_message_cast_device_not_supported_title)
                }
                if (errorSubTitle == null) {
                    errorSubTitle = getString(R.string.error_message_cast_device_not_supported_message)
                }
                supportFragmentManager.showErrorDialog(errorTitle, errorSubTitle, getString(R.string.ok))
            }
        }
        showContent()
    }

    override fun onChromecastPaused() {}

    override fun onChromecastPlaying() {}

    /**
     * Only the id and the source flag are saved; indexOnFeed is read again from the URI.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putBoolean(STATE_LOAD_FROM_DB, loadFromDB)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The current value is the default, so a bundle without the key leaves the id unchanged.
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        loadFromDB = savedInstanceState.getBoolean(STATE_LOAD_FROM_DB, false)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        // The cast flags are refreshed only while content is visible; they affect only the video
        // fragments created after this point.
        if (canSeeContent) {
            mediaRouteButtonVisible = vcfVideoHandler?.areAvailableDevices() ?: false
            isSessionOn = vcfVideoHandler?.isSessionOn ?: false
        }
        super.onResume()
    }

    /**
     * appbar.y runs from 0 (expanded) down to -totalScrollRange (collapsed), so offsetAlpha runs
     * from 0 to -1. The image fades linearly and the title reaches zero alpha by 75% of the range.
     * The toolbar stays transparent until 75% and then blends to black_60. With a range of 400 and
     * y = -350, offsetAlpha is -0.875, alpha becomes -(0.125 / 0.25) = -0.5, and the blend
     * fraction is 0.4375.
     */
    override fun onOffsetChanged(layout: AppBarLayout?, offset: Int) {
        layout?.let { appbar ->
            val offsetAlpha = appbar.y / appbar.totalScrollRange
            val multiplier = 0.75
            val sizeInsideContainer = appbar.totalScrollRange * multiplier
            val offsetTitleAlpha = appbar.y / sizeInsideContainer.toFloat()
            findViewById<ImageView>(R.id.newsDetailsImage).alpha = (1f - (offsetAlpha * -1f))
            findViewById<ConstraintLayout>(R.id.newsTitleContainer).alpha = (1f - (offsetTitleAlpha * -1f))

            var alpha = (-1f * offsetAlpha)
            if (alpha >= multiplier.toFloat()) {
                alpha = -1f * ((alpha - multiplier.toFloat()) / (1f - multiplier.toFloat()))
            } else {
                alpha = 0f
            }
            val newColor = argbEvaluator.evaluate(offsetAlpha * alpha,
                    ContextCompat.getColor(this, android.R.color.transparent),
                    ContextCompat.getColor(this, R.color.black_60)) as Int

            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(newColor)
        }
    }

    companion object {
        private val TAG = FeedItemNewsDetailsActivity::class.java.canonicalName

        /**
         * These indices must match the order of the flipper's children in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Duration in milliseconds of the block container's slide-up.
         */
        private const val INFO_ANIMATION_DURATION: Long = 500

        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
         */
        private const val STATE_ITEM_ID = "itemID"
        private const val STATE_LOAD_FROM_DB = "loadFromDB"
    }
    // endregion
}
