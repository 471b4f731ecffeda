/*
 * Shows one news article: it reads an item id from the launching URI, asks the presenter to load
 * that item from local storage or from the server, and fills a collapsing header and a body
 * container from the result. A view flipper switches between the loading, content, network-error,
 * generic-error and empty views, and tapping any error or empty view reloads. The body is built
 * block by block from the model: text, bullet lists, images, panoramas, videos and galleries.
 * Readers whose subscription does not match the article see a blocked panel whose button opens a
 * membership page. Video blocks are VideoFragments kept in an array indexed by block position, and
 * the activity coordinates their local playback with a cast handler, which is only set up for
 * logged-in users. The call order is onCreate, then setupUI, then loadContent, then the presenter
 * callbacks onItemLoaded or onItemLoadedFromDB, and finally loadBlocks.
 */
package es.dravafen.android.ui.feed.details.news

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout

import cr.legend.base.framework.Presenter
import device.DeviceInfo

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.FeedNewsItemModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.GalleryModel
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.data.model.NewsItemDetailsMediumModel
import es.dravafen.android.data.model.NewsItemDetailsTextListModel
import es.dravafen.android.data.model.NewsItemDetailsTextModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.ActivityFeedNewsItemDetailsBinding
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.feed.details.photos.FeedItemPhotosDetailsActivity
import es.dravafen.android.ui.feed.details.video.VideoFragment
import es.dravafen.android.ui.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.ui.feed.util.URLSpanNoUnderline
import es.dravafen.android.ui.feed.util.media.VCFChromecastMediaHandler
import es.dravafen.android.ui.feed.util.media.VCFFragmentVideoCallback
import es.dravafen.android.ui.feed.util.media.VCFFragmentVideoHandler
import es.dravafen.android.ui.feed.util.views.gallery.VCFGalleryView
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.getTimePassed
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils

import java.net.URLEncoder
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog

/**
 * Serves as the presenter's view and as the listener for app bar scroll offsets, for video
 * fragment and cast callbacks, and for clicks on the state views.
 */
class FeedItemNewsDetailsActivity :
    VCFBaseViewActivity(),
    FeedItemNewsDetailsContract.View,
    AppBarLayout.OnOffsetChangedListener,
    VideoFragment.OnVideoCallbackListener,
    VCFFragmentVideoCallback,
    View.OnClickListener {
    /**
     * The presenter is built on first access, which happens in onCreate when the login state is
     * read. The same instance is then returned by getPresenter.
     */
    private val feedPresenter: FeedItemNewsDetailsPresenter by lazy {
        FeedItemNewsDetailsPresenter(this, this)
    }
    /**
     * Stays null when the user is logged out, because initVideoHandler only runs for logged-in
     * users. Every use below is null-safe, so cast features quietly do nothing in that case.
     */
    private var vcfVideoHandler: VCFFragmentVideoHandler? = null
    private var user: UserModel? = null
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    /**
     * Sized to the number of blocks in loadBlocks, so a slot index equals the block's position in
     * the article. Only video medium blocks fill their slot, and every other slot stays null.
     */
    private var videosFragmentsList: Array<VideoFragment?>? = null
    /**
     * Index in videosFragmentsList of the video sent to the cast device. A value of -1 means
     * nothing has been cast, and pauseCastedVideo and onMediaStopPlaying skip their work in that
     * case.
     */
    private var castedVideoIndex = -1
    /**
     * Together with mediaRouteButtonVisible, this is refreshed in onResume and passed to every
     * VideoFragment created afterwards, so new players start with the current cast state.
     */
    private var isSessionOn = false
    private var mediaRouteButtonVisible = false
    /**
     * Holds the article title once it loads, so the close event sent in onDestroy can name the
     * article.
     */
    private var analyticsLabel = ""
    /**
     * Set in onDestroy so a load that finishes after the screen is gone does not start the body
     * animation.
     */
    private var leftScreen = false
    private var isUserLoggedIn = false
    /**
     * Set by compareNewsSubscriptions. onResume only queries the cast handler while this is true.
     */
    private var canSeeContent = false

    /**
     * Together with videoTitle and videoImage, this holds the video being cast, copied in
     * isSessionConnected. onStartPlayback compares against these to tell whether the tapped video
     * is the one already playing on the cast device.
     */
    private var videoUrl: String? = ""
    private var videoTitle: String? = ""
    private var videoImage: String? = ""

    /**
     * Filled from the second path segment in readBundle or restored from saved state. A null or
     * blank value makes loadContent show the generic error.
     */
    private var itemID: String? = ""
    /**
     * True when the URI's first path segment names the local-storage route. It is saved across
     * recreation with the item id.
     */
    private var loadFromDB = false
    /**
     * Position of the item in the feed, taken from the last path segment and sent only as an
     * analytics label.
     */
    private var indexOnFeed = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ValenciaApplication.getInstance(this)
            ?.setScreenName(this, "Content - News", null)

        // The binding must be assigned before anything touches it, because it is a lateinit
        // property and any earlier read throws.
        binding = ActivityFeedNewsItemDetailsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The enter transition is held back until the header image has loaded or failed. loadImage
        // resumes it on every path, so a hold is never left in place.
        supportPostponeEnterTransition()

        // The login state and user are read once here. They decide whether the cast handler exists
        // and which subscription compareNewsSubscriptions checks.
        isUserLoggedIn = feedPresenter.isUserLoggedIn()
        user = feedPresenter.getUser()

        if (isUserLoggedIn) {
            // initialize Google Cast handler only if the user is logged in
            initVideoHandler()
        } else {
            GAInstance(this).sendAnalyticsEvent("OpenNewsNotAuth", AnalyticsCategory.NEWS.category)
        }

        // setupUI must run before loadContent. loadContent's first step is showLoading, which
        // relies on the flipper views and the app bar lock being prepared here.
        setupUI()
        loadContent()
    }

    /**
     * Pairs with the vcfVideoHandler?.onDestroy() call in onDestroy, which runs under the same
     * login check.
     */
    private fun initVideoHandler() {
        vcfVideoHandler = VCFFragmentVideoHandler.getInstance()
        vcfVideoHandler?.init(this, this)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    /**
     * The app bar is locked against dragging in setupUI, and it is only unlocked once content is
     * shown.
     */
    override fun showContent() {
        lockAppBarLayout(false)
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    /**
     * The error text is not displayed; only the flipper child changes.
     */
    override fun showGenericErrorView(error: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun getPresenter(): Presenter = feedPresenter

    /**
     * abl.y runs from 0 (expanded) to -totalScrollRange (collapsed), so offsetRation runs from 0
     * to -1 and the image alpha fades from 1 to 0. The title fades over the first 75% of the range
     * instead. With a range of 400 and y = -200, the image alpha is 0.5 and the title alpha is 1 -
     * 200/300 = 0.33. The division is a float division because abl.y is a Float.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        appBarLayout?.let { abl ->
            val offsetRation = abl.y / abl.totalScrollRange
            val offsetFourthRation = abl.y / (abl.totalScrollRange * 0.75).toFloat()

            binding.newsDetailsImage.alpha = 1 - offsetRation * -1
            binding.newsTitleContainer.alpha = 1 - offsetFourthRation * -1

            var newThirdRatio = 0f
            // The toolbar only darkens during the last quarter of the scroll. With a range of 400
            // and y = -360, offsetRation is -0.9 and newThirdRatio becomes (0.9 - 0.75) / 0.25 =
            // 0.6, which is then negated to -0.6.
            if (offsetRation * -1 >= 0.75f)
                newThirdRatio = ((offsetRation * -1 - 0.75f) / 0.25f)

            newThirdRatio *= -1
            // The two negative factors multiply to a positive fraction, here -0.9 × -0.6 = 0.54,
            // which picks a colour 54% of the way from transparent to black_60. Full collapse
            // gives -1 × -1 = 1, the full black_60 colour.
            val endColor = argbEvaluator.evaluate(
                abl.y / abl.totalScrollRange * newThirdRatio,
                ContextCompat.getColor(this, android.R.color.transparent),
                ContextCompat.getColor(this, R.color.black_60)
            ) as Int
            binding.toolbar.setBackgroundColor(endColor)
        }
    }

    /**
     * Scales the medium's height so its aspect ratio holds at the width DeviceInfo.getScreenWidth(this), using
     * integer arithmetic. For example, a 800x600 medium with a value of 1080 gives 600 * 1080 /
     * 800 = 810. Returns -1 when either dimension is zero or negative, and -1 equals MATCH_PARENT
     * when used as a layout height.
     */
    private fun getNewHeight(mediaModel: NewsItemDetailsMediumModel): Int {
        val w = DeviceInfo.getScreenWidth(this)

        return if (mediaModel.height > 0 && mediaModel.width > 0) {
            val r = mediaModel.height * w / mediaModel.width

            r
        } else -1
    }

    /**
     * A null view is left unchanged. The params are assigned back so the new height triggers a
     * relayout.
     */
    private fun changeViewHeight(view: View?, height: Int) {
        val lp = view?.layoutParams
        lp?.height = height
        view?.layoutParams = lp
    }

    /**
     * Called on every load. It either reveals the article body or swaps it for the blocked panel
     * and login label.
     */
    private fun compareNewsSubscriptions(model: FeedNewsModel) {
        // A missing user or subscription is checked as an empty type string.
        canSeeContent = model.hasSubscription(user?.subscription?.type ?: "")

        if (canSeeContent) {
            binding.loginLabel.visibility = View.GONE
            binding.blockedContentContainer.visibility = View.GONE
            binding.scrollViewContainer.visibility = View.VISIBLE
        } else {
            // The listener is installed only in the blocked case. It captures the current user and
            // model, so a later load replaces it with fresh values.
            binding.exclusiveContentButton.setOnClickListener {
                handleMembershipClick(user, model)
            }
            binding.loginLabel.visibility = View.VISIBLE
            binding.blockedContentContainer.visibility = View.VISIBLE
            binding.scrollViewContainer.visibility = View.GONE
        }
    }

    /**
     * Chooses where the blocked-content button leads. Member-only articles and any other
     * subscription open the membership URL. Abonado articles open the card-adding screen for
     * regular fans, or a support URL for everyone else. If resolveSetting yields null, openUrl
     * receives an empty string.
     */
    private fun handleMembershipClick(user: UserModel?, newsModel: FeedNewsModel) {
        val accessToken: String = feedPresenter.getAccessToken()

        if (newsModel.hasMemberSubscription()) {
            // socio
            val memberUrl =
                "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
                    .replace("%lan%", LocaleManager(this).getConvertedLocale(resources))

            // The access token is substituted only after resolveSetting runs, so a resolved
            // setting still gets the session value if it contains the %session% marker.
            val url = TPI18nManager.getI18nInstance(this)
                .resolveSetting(memberUrl, R.string.become_member_url_i18n)
                ?.replace("%session%", accessToken)

            openUrl(this, url ?: "")
        } else if (newsModel.hasAbonadoSubscription()) {
            // abonado
            if (user?.isRegularFan == true) {
                // Regular fans are sent to link an existing abonado card instead of to the
                // purchase page.
                startActivity(Intent(this, AddAbonadoCardActivity::class.java))
            } else {
                val url = TPI18nManager
                    .getI18nInstance(this)
                    .resolveSetting(
                        "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22",
                        R.string.become_abonado_url_i18n
                    )

                openUrl(this, url ?: "")
            }
        } else {
            // socio
            val memberUrl =
                "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
                    .replace("%lan%", LocaleManager(this).getConvertedLocale(resources))

            val url = TPI18nManager.getI18nInstance(this)
                .resolveSetting(memberUrl, R.string.become_member_url_i18n)
                ?.replace("%session%", accessToken)

            openUrl(this, url ?: "")
        }
    }

    /**
     * Parses the HTML and rebuilds every link as a URLSpanNoUnderline. That span opens the URL
     * itself and sends a NewsLink analytics event. Trailing whitespace, such as the newlines left
     * after a closing paragraph, is then cut off. The result is wrapped in a
     * SpannableStringBuilder so the spans survive.
     */
    private fun createHyperlinksFromText(text: String): Spanned {
        val linkedText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannable = SpannableString(linkedText)
        val spans: Array<URLSpan> = spannable.getSpans(0, spannable.length, URLSpan::class.java)

        for (span in spans) {
            val start: Int = spannable.getSpanStart(span)
            val end: Int = spannable.getSpanEnd(span)
            // The original span is removed first so the replacement over the same start and end is
            // the only link there.
            spannable.removeSpan(span)

            val url = span.url
            // The click handler opens the URL given by the span it receives. The analytics label
            // still uses the original span's url.
            spannable.setSpan(URLSpanNoUnderline(url) {
                openUrl(this, it.toString())

                GAInstance(this).sendAnalyticsEvent(
                    "NewsLink",
                    AnalyticsCategory.NEWS.category,
                    span.url
                )
            }, start, end, 0)
        }

        // len is tested and then decremented, so inside the loop it indexes the last character
        // that has not been checked yet. For "ab\n\n", the loop checks indices 3 and 2 (both
        // whitespace) and stops at 1 on 'b'. A text made only of whitespace ends with len at -1.
        var len: Int = spannable.length

        while (len-- > 0) { // len will be decremented each time before calling charAt
            if (!Character.isWhitespace(spannable[len])) { // check between 0 and len
                break
            }
        }

        // len + 1 is the length that keeps the last non-whitespace character: 2 for "ab\n\n",
        // giving "ab", and 0 for an all-whitespace text, giving an empty result.
        val trimmedSpannable: CharSequence = spannable.subSequence(0, len + 1)
        return SpannableStringBuilder(trimmedSpannable)
    }

    /**
     * The three flags are chained with ||, so isGenericError is true when the clicked view's id
     * matches the network error, generic error or empty view. A tap on any of them reloads.
     */
    override fun onClick(v: View?) {
        val isNetworkError = v?.id == networkErrorView?.id
        val isEmptyView = isNetworkError || v?.id == genericErrorView?.id
        val isGenericError = isEmptyView || v?.id == emptyView?.id

        if (isGenericError) {
            loadContent()
        }
    }

    /**
     * Accepts only a URI with exactly three path segments: route, item id and feed index. For a
     * path /click.news.details/123/4, loadFromDB is true, itemID is "123" and indexOnFeed is 4.
     * Any other segment count, or no URI at all, finishes the activity.
     */
    override fun readBundle() {
        intent?.data?.let { data ->
            val size = data.pathSegments.size

            if (size == 3) {
                loadFromDB = data.pathSegments[FIRST_ELEMENT] == "click.news.details"
                itemID = data.pathSegments[SECOND_ELEMENT]
                // Integer.parseInt throws NumberFormatException if the last segment is not a
                // decimal integer.
                indexOnFeed = if (data.lastPathSegment != null) Integer.parseInt(data.lastPathSegment!!) else -1
            } else {
                finish()
            }
        } ?: run {
            finish()
        }
    }

    /**
     * Shows the loading view, then lets the presenter fetch the item. Results arrive through
     * onItemLoaded, onItemLoadedFromDB or one of the show* state methods. This method is also the
     * retry path used by onClick.
     */
    private fun loadContent() {
        showLoading()

        if (!itemID.isNullOrBlank()) {
            if (loadFromDB) {
                feedPresenter.getItemFromDB(itemID!!)
            } else {
                feedPresenter.getItemFromServer(itemID!!)
            }
        } else {
            // A fresh exception is created only to capture the current stack trace, which is sent
            // as the analytics value of the android_error event.
            val exception = Exception()
            val stackTrace = Log.getStackTraceString(exception)
            showGenericErrorView("")

            GAInstance(this).sendAnalyticsEvent(
                "android_error",
                AnalyticsCategory.GENERAL.category,
                "Click",
                "news_id",
                stackTrace
            )
        }
    }

    /**
     * The flipper children are read by position, so the FLIPPER_POSITION_* constants must match
     * the child order in the layout. The loading and error views get the height DeviceInfo.getScreenHeight(this)
     * minus the app bar height, and the blocked-content panel gets that value less its margin.
     */
    private fun setupUI() {
        val loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)

        emptyView?.setOnClickListener(this)
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)

        // The app bar height is set to the screen width, so the collapsing header is a square as
        // wide as the screen.
        val lp = binding.appBar.layoutParams
        lp.height = DeviceInfo.getScreenWidth(this)
        binding.appBar.layoutParams = lp

        // Despite the name, this is the height left below the square header, and it is used to
        // size the state views.
        val toolbarHeight = DeviceInfo.getScreenHeight(this) - binding.appBar.layoutParams.height

        // The margin dimension is converted from dp to pixels before it is subtracted.
        val signInHeight = toolbarHeight - DeviceInfo.dpToPx(resources, DeviceInfo.getDimension(this, R.dimen.sign_in_container_margin))

        changeViewHeight(loadingView, toolbarHeight)
        changeViewHeight(emptyView, toolbarHeight)
        changeViewHeight(networkErrorView, toolbarHeight)
        changeViewHeight(genericErrorView, toolbarHeight)
        changeViewHeight(binding.blockedContentContainer, signInHeight)

        // The listener is removed in onDestroy.
        binding.appBar.addOnOffsetChangedListener(this)

        // Dragging stays locked while loading and error views are shown. showContent releases it.
        lockAppBarLayout(true)

        binding.toolbar.setNavigationIcon(R.drawable.button_back)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Controls only dragging on the app bar itself. Each call installs a new callback that returns
     * the captured lock value.
     */
    private fun lockAppBarLayout(lock: Boolean) {
        // modify scroll behavior
        val abParams = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        // A Behavior is created when the layout declares none, so the cast on the next line cannot
        // meet a null.
        if (abParams.behavior == null) {
            abParams.behavior = AppBarLayout.Behavior()
        }

        val abBehavior = abParams.behavior as AppBarLayout.Behavior
        abBehavior.setDragCallback(
            object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return !lock
                }
            }
        )
    }

    /**
     * Handles three cases. If the cast device already plays the stored video, that video's local
     * player is paused and the handler gets the play-button tap. If a cast session is on, the
     * video at position is sent to the cast device and played there. Otherwise the other local
     * players are paused. A null position does nothing in the last two cases.
     */
    override fun onStartPlayback(position: Int?) {
        if (vcfVideoHandler?.isVideoBeingPlayedOnChromecast() == true &&
            vcfVideoHandler?.isVideoBeingPlayed(videoTitle, videoUrl) == true
        ) {
            pauseCastedVideo()
            vcfVideoHandler?.onVideoPlayButtonClick()
        } else if (vcfVideoHandler?.isSessionOn() == true) {
            if (position != null) {
                videosFragmentsList?.let { vfl ->
                    vfl.indices.forEach { index ->
                        if (index == position) {
                            vfl[index]?.let { vf ->
                                castedVideoIndex = position
                                vcfVideoHandler?.onChromecastButtonClicked(
                                    vf.getVideoTitle(),
                                    "",
                                    vf.getVideoUrl(),
                                    vf.getVideoImage()
                                )
                                vcfVideoHandler?.playContent()
                            }
                        }
                        videosFragmentsList!![index]?.pauseVideo()
                    }
                }
            }
        } else {
            // Leaves the tapped player running and pauses all others, so only one video plays in
            // the page.
            pauseVideoExceptAt(position)
        }
    }

    /**
     * Sends a video to the cast device only when its index differs from castedVideoIndex, so
     * repeated taps on the same cast button do not resend it.
     */
    override fun onCastButtonClicked(position: Int?) {
        position?.let { pos ->
            videosFragmentsList?.let { vfl ->
                vfl[pos]?.let { vf ->
                    if (castedVideoIndex != pos) {
                        castedVideoIndex = pos
                        vcfVideoHandler?.onChromecastButtonClicked(
                            vf.getVideoTitle(),
                            "",
                            vf.getVideoUrl(),
                            vf.getVideoImage()
                        )
                    }
                }
            }
        }
    }

    override fun onChromecastPlaying() {
    }

    override fun onChromecastPaused() {
    }

    /**
     * Only the unsupported-device error shows a dialog. Its title and message fall back to the
     * plain string resources when resolveString returns null. Every error code ends by showing the
     * content view.
     */
    override fun onChromecastPlayingError(errorNumber: Int) {
        if (errorNumber == VCFChromecastMediaHandler.ERROR_PLAYING_DEVICE_NOT_SUPPORTED) {
            val title = TPI18nManager.getI18nInstance(this)
                .resolveString(
                    getString(R.string.error_message_cast_device_not_supported_title),
                    R.string.error_message_cast_device_not_supported_title_i18n
                ) ?: getString(R.string.error_message_cast_device_not_supported_title)

            val message = TPI18nManager.getI18nInstance(this)
                .resolveString(
                    getString(R.string.error_message_cast_device_not_supported_message),
                    R.string.error_message_cast_device_not_supported_message_i18n
                ) ?: getString(R.string.error_message_cast_device_not_supported_message)

            val positiveButton = getString(R.string.ok)

            supportFragmentManager.showErrorDialog(
                title,
                message,
                positiveButton
            )
        }

        showContent()
    }

    /**
     * Forwards device availability to each existing video fragment. Null slots for non-video
     * blocks are skipped.
     */
    override fun onDevicesAvailabilityChanged(devicesAvailable: Boolean) {
        videosFragmentsList?.let { vfl ->
            vfl.forEach {
                it?.updateMediaButtonVisibility(devicesAvailable)
            }
        }
    }

    /**
     * Updates every fragment's cast button. When connected, it copies the url, title and image of
     * the fragment at castedVideoIndex into videoUrl, videoTitle and videoImage for the comparison
     * in onStartPlayback. On disconnect they are cleared to empty strings.
     */
    override fun isSessionConnected(isSessionConnected: Boolean) {
        videosFragmentsList?.let { vfl ->
            var castingVideo: VideoFragment? = null

            vfl.indices.forEach {
                vfl[it]?.updateCastButton(isSessionConnected)

                if (it == castedVideoIndex) {
                    castingVideo = vfl[it]
                }
            }

            // If no fragment sits at castedVideoIndex, the copied values are null.
            if (isSessionConnected) {
                videoUrl = castingVideo?.getVideoUrl()
                videoTitle = castingVideo?.getVideoTitle()
                videoImage = castingVideo?.getVideoImage()
            } else {
                videoUrl = ""
                videoTitle = ""
                videoImage = ""
            }
        }
    }

    /**
     * For a server result, this runs onItemLoadedFromDB with blocks, which fills the header and
     * then the body. For a local result, only the body blocks are built here.
     */
    override fun onItemLoaded(feedNewsModel: FeedNewsModel, loadedFromDB: Boolean) {
        compareNewsSubscriptions(feedNewsModel)

        if (!loadedFromDB) {
            onItemLoadedFromDB(feedNewsModel, true)
        } else {
            loadBlocks(feedNewsModel)
        }
    }

    /**
     * Checks the subscription, sends the OpenNews event with the feed index, and fills the header:
     * cover image, category, title and relative date. The body is built only when withBlocks is
     * true.
     */
    override fun onItemLoadedFromDB(feedNewsModel: FeedNewsModel, withBlocks: Boolean) {
        compareNewsSubscriptions(feedNewsModel)

        analyticsLabel = feedNewsModel.title ?: ""
        GAInstance(this).sendAnalyticsEvent(
            "OpenNews",
            AnalyticsCategory.FEED.category,
            feedNewsModel.title,
            indexOnFeed.toString()
        )

        loadImage(feedNewsModel.cover)
        binding.newsCategory.text = feedNewsModel.getCategoryStr()
        binding.divider.visibility = View.VISIBLE
        binding.newsTitle.text = feedNewsModel.title

        parseDate(feedNewsModel.date)

        if (withBlocks) {
            loadBlocks(feedNewsModel)
        }
    }

    /**
     * An empty or missing date hides the date view but keeps its space, since INVISIBLE still
     * takes part in layout.
     */
    private fun parseDate(dateFromServer: String?) {
        if (dateFromServer == null || dateFromServer.isBlank()) {
            binding.newsDate.visibility = View.INVISIBLE
        } else {
            // The server date is parsed with the pattern yyyy-MM-dd HH:mm:ss. getTimePassed then
            // turns it into the text that is shown.
            val date = dateFromServer.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")
            val parsedDate = getTimePassed(date)
            binding.newsDate.text = parsedDate
        }
    }

    /**
     * Picks the first non-blank of image, source and thumb. With no usable URL, it shows the
     * placeholder and resumes the postponed transition at once.
     */
    private fun loadImage(model: MediaModel?) {
        val image = model?.image
        val source = model?.source
        val thumb = model?.thumb
        val url: String = if (image != null && !image.isBlank()) {
            image
        } else if (source != null && !source.isBlank()) {
            source
        } else if (thumb != null && !thumb.isBlank()) {
            thumb
        } else {
            ""
        }

        if (!url.isBlank()) {
            // skipMemoryCache(true) makes Glide bypass its memory cache for this request, and
            // dontTransform keeps the drawable untouched.
            val requestOptions =
                RequestOptions.placeholderOf(R.drawable.placeholder_main).dontTransform().skipMemoryCache(true)

            Glide.with(this).load(url).apply(requestOptions)
                .into(object : DrawableImageViewTarget(binding.newsDetailsImage) {
                    // Both the failure and the success callbacks resume the enter transition
                    // postponed in onCreate, so the screen opens whatever the outcome of the load.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        supportStartPostponedEnterTransition()
                    }

                    override fun onResourceReady(
                        drawable: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        super.onResourceReady(drawable, transition)
                        supportStartPostponedEnterTransition()
                    }
                })
        } else {
            binding.newsDetailsImage.setImageResource(R.drawable.placeholder_main)

            supportStartPostponedEnterTransition()
        }
    }

    /**
     * Builds one view per block, in order, and appends it to newsDetailsContainer. Nothing is
     * built when blocks is null or empty, and in that case the introduction is left as it is.
     */
    private fun loadBlocks(feedNewsModel: FeedNewsModel) {
        val blocks = feedNewsModel.blocks

        if (!blocks.isNullOrEmpty()) {
            // The array is sized to the block count before the loop, because inflateMediumView
            // stores each video fragment at its block index.
            videosFragmentsList = arrayOfNulls(blocks.size)

            blocks.indices.forEach { index ->
                val current: FeedNewsItemModel = blocks[index]

                // sourceConverted is read right after this, and the casts below expect it to hold
                // the model class that matches type.
                current.convertSource()

                // A block whose type matches none of the four constants adds no view but still
                // keeps its null slot in videosFragmentsList.
                when (current.type) {
                    Globals.ITEM_DETAILS_TEXT -> {
                        val item = current.sourceConverted as NewsItemDetailsTextModel
                        val itemView = inflateItemDetailsView(item)
                        binding.newsDetailsContainer.addView(itemView)
                    }

                    Globals.ITEM_DETAILS_TEXT_LIST -> {
                        val item = current.sourceConverted as NewsItemDetailsTextListModel
                        val listView = inflateItemDetailsTextListView(item)
                        binding.newsDetailsContainer.addView(listView)
                    }

                    Globals.ITEM_DETAILS_MEDIUM -> {
                        val item = current.sourceConverted as NewsItemDetailsMediumModel
                        val mediumView = inflateMediumView(item, index)
                        binding.newsDetailsContainer.addView(mediumView)
                    }

                    Globals.ITEM_DETAILS_GALLERY -> {
                        val item = current.sourceConverted as GalleryModel
                        val galleryView = inflateGalleryView(item)
                        binding.newsDetailsContainer.addView(galleryView)
                    }
                }
            }

            binding.newsDetailsContainer.requestLayout()

            if (feedNewsModel.introduction != null) {
                binding.newsIntroduction.text = feedNewsModel.introduction
            } else {
                binding.newsIntroduction.visibility = View.GONE
            }

            // Skipped once onDestroy has run, so a late result does not animate views of a closed
            // screen.
            if (!leftScreen) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
                animation.duration = INFO_ANIMATION_DURATION
                animation.interpolator = AccelerateDecelerateInterpolator()
                binding.newsDetailsContainer.startAnimation(animation)
            }
        }
    }

    /**
     * Inflates the gallery layout without attaching it; loadBlocks adds it. The caption panel
     * shows only when the gallery has a title. Tapping a photo opens FeedItemPhotosDetailsActivity
     * with the whole gallery, the tapped position and the title.
     */
    private fun inflateGalleryView(galleryModel: GalleryModel): View {
        val layout = layoutInflater.inflate(
            R.layout.view_news_details_gallery_layout,
            binding.newsDetailsContainer,
            false
        )
        val galleryViewContainer: FrameLayout = layout.findViewById(R.id.newsDetailsGalleryFragment)
        val galleryCaptionView: TextView = layout.findViewById(R.id.galleryCaption)
        val bottomPanel: ConstraintLayout = layout.findViewById(R.id.bottomPanel)
        val galleryViewAdapter = FeedGalleryAdapter(galleryModel.media) { position ->
            val galleryActivityIntent = Intent(this, FeedItemPhotosDetailsActivity::class.java)
            galleryActivityIntent.putExtra("extra_gallery", galleryModel)
            galleryActivityIntent.putExtra("extra_query_str_position", position)
            galleryActivityIntent.putExtra("extra_query_str_page_title", galleryModel.title ?: "")
            startActivity(galleryActivityIntent)
        }

        if (galleryModel.title != null) {
            bottomPanel.visibility = View.VISIBLE
            galleryCaptionView.text = galleryModel.title
        } else {
            bottomPanel.visibility = View.GONE
        }

        val galleryView = VCFGalleryView(this)
        // The gallery view gets an empty title and no extra listeners here. The adapter supplies
        // both the items and the tap action.
        galleryView.setContent("", galleryViewAdapter, null, null)

        galleryViewContainer.addView(galleryView)

        // The insets received by the body container are passed on to this gallery's layout and
        // then consumed. Each gallery call replaces the container's listener, so the gallery
        // inflated last is the one that receives them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.newsDetailsContainer) { _, insets ->
            ViewCompat.dispatchApplyWindowInsets(layout, insets)
            insets.consumeSystemWindowInsets()
        }

        return layout
    }

    /**
     * Returns a view for an image, panorama or video medium, checked in that order. A medium of
     * none of these kinds becomes an empty Space, so loadBlocks always has a view to add. index
     * ties a video fragment to its slot in videosFragmentsList.
     */
    private fun inflateMediumView(mediumModel: NewsItemDetailsMediumModel, index: Int): View {
        val mediumView: View

        if (mediumModel.isImage()) {
            mediumView = binding.newsDetailsContainer.inflate(R.layout.view_news_details_image_layout)

            val newsDetailsImageView: ImageView = mediumView.findViewById(R.id.mediumPostBackgroundImage)
            val newsDetailsImageCaption: TextView = mediumView.findViewById(R.id.mediumPostCaption)
            val bottomPanel: ConstraintLayout = mediumView.findViewById(R.id.bottomPanel)

            if (mediumModel.title != null) {
                bottomPanel.visibility = View.VISIBLE
                newsDetailsImageCaption.text = mediumModel.title
            } else {
                bottomPanel.visibility = View.GONE
            }

            val lp = newsDetailsImageView.layoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            // lp.width has just been set to MATCH_PARENT (-1), so a medium with no height also
            // gets a MATCH_PARENT height.
            lp.height = if (mediumModel.height > 0) getNewHeight(mediumModel) else lp.width
            newsDetailsImageView.layoutParams = lp

            newsDetailsImageView.setImageResource(R.drawable.placeholder_main)

            var url: String? = ""

            // The image URL is preferred over the thumbnail. When both are blank, the placeholder
            // set above stays.
            if (!mediumModel.image.isNullOrBlank()) {
                url = mediumModel.image
            } else if (!mediumModel.thumb.isNullOrBlank()) {
                url = mediumModel.thumb
            }

            if (url != null && !url.isBlank()) {
                url.loadPictureFromUrl(
                    this,
                    newsDetailsImageView,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main
                )
            } else {
                newsDetailsImageView.setImageResource(R.drawable.placeholder_main)
            }
        } else if (mediumModel.isPanoramic()) {
            mediumView = binding.newsDetailsContainer.inflate(R.layout.view_news_details_panoramic_layout)

            val newsDetailsPanoramicImageView: ImageView = mediumView.findViewById(R.id.mediumPostBackgroundImage)
            val newsDetailsImageCaption: TextView = mediumView.findViewById(R.id.mediumPostCaption)
            val bottomPanel: ConstraintLayout = mediumView.findViewById(R.id.bottomPanel)

            if (mediumModel.title != null) {
                bottomPanel.visibility = View.VISIBLE
                newsDetailsImageCaption.text = mediumModel.title
            } else {
                bottomPanel.visibility = View.GONE
            }

            var picUrl: String? = ""

            // For panoramas the smaller renditions are preferred for the inline preview: small,
            // then normal, then image.
            if (!mediumModel.small.isNullOrBlank()) {
                picUrl = mediumModel.small
            } else if (!mediumModel.normal.isNullOrBlank()) {
                picUrl = mediumModel.normal
            } else if (!mediumModel.image.isNullOrBlank()) {
                picUrl = mediumModel.image
            }

            if (picUrl != null && !picUrl.isBlank()) {
                picUrl.loadPictureFromUrl(
                    this,
                    newsDetailsPanoramicImageView,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main
                )
            } else {
                newsDetailsPanoramicImageView.setImageResource(R.drawable.placeholder_main)
            }

            newsDetailsPanoramicImageView.setOnClickListener {
                val panoramicImageActivityIntent = Uri
                    .Builder()
                    .scheme("club")
                    .authority("app")
                    .appendPath("panoramic.details")
                    .appendQueryParameter(
                        "extra_panoramic_image_url", mediumModel.image
                    )
                    .appendQueryParameter(
                        "extra_panoramic_image_title", mediumModel.title ?: ""
                    )
                    .build()

                val panoramicImageIntent = Intent(Intent.ACTION_VIEW, panoramicImageActivityIntent)
                panoramicImageIntent.setPackage(packageName)
                panoramicImageIntent.addCategory(Intent.CATEGORY_BROWSABLE)

                startActivity(panoramicImageIntent)
            }
        } else if (mediumModel.isVideo()) {
            // The video layout's fragment container has a fixed id in the layout, and every video
            // block inflates the same layout.
            mediumView = binding.newsDetailsContainer.inflate(R.layout.view_news_details_video_layout)

            val newsFragmentContainer: View = mediumView.findViewById(R.id.newsDetailsVideoFragment)

            val videoTitle: TextView = mediumView.findViewById(R.id.mediumVideoCaption)
            val bottomPanel: ConstraintLayout = mediumView.findViewById(R.id.bottomPanel)

            if (mediumModel.title != null) {
                bottomPanel.visibility = View.VISIBLE
                videoTitle.text = mediumModel.title
            } else {
                bottomPanel.visibility = View.GONE
            }

            // The image is used as the player's thumbnail, and the thumb only when image is null;
            // a blank image is not skipped here.
            val thumbUrl = mediumModel.image ?: mediumModel.thumb

            // A generated id makes each container unique, so each fragment transaction below
            // targets its own block and not the first matching id in the hierarchy.
            newsFragmentContainer.id = View.generateViewId()

            // mediumModel.url is dereferenced with !!, so a video medium without a URL throws a
            // NullPointerException here.
            val videoFragment =
                VideoFragment.newInstance(
                    mediumModel.url!!,
                    false,
                    mediumModel.title,
                    thumbUrl,
                    mediaRouteButtonVisible,
                    isSessionOn
                )
            // The commit is asynchronous. The callback and slot are set on the fragment object
            // right after, without waiting for the transaction to run.
            supportFragmentManager
                .beginTransaction()
                .replace(newsFragmentContainer.id, videoFragment, VideoFragment.TAG)
                .commit()

            videoFragment.setVideoCallback(this, index)
            // This slot is what the playback and cast methods look up by position.
            videosFragmentsList?.set(index, videoFragment)
        } else {
            mediumView = Space(this)
        }

        return mediumView
    }

    /**
     * Adds one row per string in values to the inflated LinearLayout. The divider of the last row
     * is hidden, so dividers only separate rows. values is dereferenced with !!, so a list block
     * without values throws.
     */
    private fun inflateItemDetailsTextListView(detailsTextListModel: NewsItemDetailsTextListModel): View {
        val detailsTextListView: View =
            binding.newsDetailsContainer.inflate(R.layout.view_news_details_text_list_layout)
        val viewsContainer = detailsTextListView as LinearLayout

        for ((index, row) in detailsTextListModel.values!!.withIndex()) {
            val rowView: View =
                viewsContainer.inflate(R.layout.view_news_details_text_list_item)

            val rowText: TextView = rowView.findViewById(R.id.newsDetailsTextListItemText)
            rowText.text = row

            // With three rows, indices run 0..2, and only index 2 satisfies 2 + 1 == 3.
            if (index + 1 == detailsTextListModel.values!!.size) {
                val divider: View = rowView.findViewById(R.id.divider)
                divider.visibility = View.GONE
            }

            viewsContainer.addView(rowView)
        }

        return detailsTextListView
    }

    private fun inflateItemDetailsView(detailsTextModel: NewsItemDetailsTextModel): View {
        val detailsView: View
        // Empty paragraphs become line breaks before the text is passed to HtmlCompat.fromHtml.
        val afterReplace = detailsTextModel.value?.replace("<p></p>", "<br>") ?: ""

        if (detailsTextModel.isHighlighted) {
            detailsView =
                binding.newsDetailsContainer.inflate(R.layout.view_news_details_highlighted_text_item)
            // The highlighted layout wraps its TextView, so it is looked up by id. The plain
            // layout's root is itself the TextView, which is why it is cast directly in the other
            // branch.
            val detailsText: TextView = detailsView.findViewById(R.id.newsDetailsText)
            detailsText.text = createHyperlinksFromText(afterReplace)
            // LinkMovementMethod is what routes taps to the URLSpanNoUnderline spans; without it
            // the links would not respond.
            detailsText.movementMethod = LinkMovementMethod.getInstance()
        } else {
            detailsView =
                binding.newsDetailsContainer.inflate(R.layout.view_news_details_text_item)

            val detailsText = detailsView as TextView
            detailsText.text = createHyperlinksFromText(afterReplace)
            detailsText.movementMethod = LinkMovementMethod.getInstance()
        }

        return detailsView
    }

    /**
     * Pauses every video fragment except the one at index. A null index does nothing. An index
     * that matches no slot, such as the -1 passed by toggleFullScreen, pauses them all.
     */
    private fun pauseVideoExceptAt(index: Int?) {
        if (index != null) {
            videosFragmentsList?.let { vfl ->
                vfl.indices.forEach {
                    if (it != index) {
                        vfl[it]?.pauseVideo()
                    }
                }
            }
        }
    }

    /**
     * Pauses the local player of the cast video and switches it into its casting state. Nothing
     * happens while castedVideoIndex is -1.
     */
    private fun pauseCastedVideo() {
        videosFragmentsList?.let { vfl ->
            if (castedVideoIndex >= 0) {
                vfl[castedVideoIndex]?.pauseVideo()

                vfl[castedVideoIndex]?.onChromecastStartPlaying()
            }
        }
    }

    /**
     * Local media playback starting leads to pausing the cast video's local player as well.
     */
    override fun onMediaStartedPlaying() {
        pauseCastedVideo()
    }

    override fun onPausePlayback(position: Int?) {
    }

    /**
     * Tells the cast video's fragment that casting stopped. This is skipped when nothing was cast.
     */
    override fun onMediaStopPlaying() {
        videosFragmentsList?.let { vfl ->
            if (castedVideoIndex >= 0)
                vfl[castedVideoIndex]?.onChromecastStopPlaying()
        }
    }

    /**
     * The cast handler is only queried once the reader may see the content. A logged-out user has
     * no handler, so both values fall back to false.
     */
    override fun onResume() {
        if (canSeeContent) {
            mediaRouteButtonVisible = vcfVideoHandler?.areAvailableDevices() ?: false
            isSessionOn = vcfVideoHandler?.isSessionOn() ?: false
        }

        super.onResume()
    }


    /**
     * Marks the screen as left first, then detaches the offset listener and the cast handler, and
     * sends the close event with the article title.
     */
    override fun onDestroy() {
        leftScreen = true

        binding.appBar.removeOnOffsetChangedListener(this)
        videosFragmentsList?.toMutableList()?.clear()

        // Mirrors the login check in onCreate, the only place the handler is created.
        if (isUserLoggedIn) {
            vcfVideoHandler?.onDestroy()
        }

        GAInstance(this).sendAnalyticsEvent(
            "CloseNewsArticle",
            AnalyticsCategory.FEED.category,
            analyticsLabel
        )

        super.onDestroy()
    }

    override fun toggleFullScreen(position: Int?) {
        pauseVideoExceptAt(-1)

        position?.let { pos ->
            videosFragmentsList?.let { vfl ->
                val currentVideoFragment = vfl[pos]

                currentVideoFragment?.let { cvf ->
                    val extraVideoUrl = cvf.getVideoUrl() ?: ""
                    val extraVideoPosition = cvf.getVideoCurrentPosition()
                    val extraVideoTitle = cvf.getVideoTitle() ?: ""
                    val extraVideoImage = cvf.getVideoImage() ?: ""

                    val uriBuilder = Uri.Builder()
                    uriBuilder.scheme("club").authority("app")
                    uriBuilder.appendPath("video.details")

                    // The URL and image are URLEncoder-encoded before appendQueryParameter encodes
                    // them again, so the receiving screen gets the URLEncoder form after decoding
                    // the parameter once.
                    uriBuilder.appendQueryParameter(
                        "extra_query_str_video_url",
                        URLEncoder.encode(extraVideoUrl, "utf-8")
                    )

                    uriBuilder.appendQueryParameter(
                        "extra_query_str_video_image",
                        URLEncoder.encode(extraVideoImage, "utf-8")
                    )

                    uriBuilder.appendQueryParameter(
                        "extra_query_str_video_position",
                        extraVideoPosition.toString()
                    )

                    val startIntent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
                    startIntent.setPackage(packageName)
                    startIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // setPackage and CATEGORY_BROWSABLE restrict the deep link to this app's own
                    // handler.
                    ContextCompat.startActivity(this, startIntent, null)

                    GAInstance(this).sendAnalyticsEvent(
                        "OpenVideo",
                        AnalyticsCategory.NEWS.category,
                        extraVideoTitle
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Child indices of binding.flipper, used both to find the state views in setupUI and to
         * switch between them.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Indices into the URI's path segments as read in readBundle: the route, then the item id.
         */
        private const val FIRST_ELEMENT = 0
        private const val SECOND_ELEMENT = 1

        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
         */
        private const val STATE_ITEM_ID = "itemID"
        private const val STATE_LOAD_FROM_DB = "loadFromDB"

        private val TAG = FeedItemNewsDetailsActivity::class.java.canonicalName
        /**
         * Duration in milliseconds of the bottom-up animation on the article body.
         */
        private const val INFO_ANIMATION_DURATION: Long = 500
    }

    /**
     * Only the item id and the loading route are kept across recreation. The feed index and cast
     * state are not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putBoolean(STATE_LOAD_FROM_DB, loadFromDB)

        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // A missing key keeps the current itemID. A missing flag resets loadFromDB to false, which
        // means the item is fetched from the server.
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        loadFromDB = savedInstanceState.getBoolean(STATE_LOAD_FROM_DB, false)

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Assigned in onCreate before setupUI and loadContent, which are the first users of the views.
     */
    private lateinit var binding: ActivityFeedNewsItemDetailsBinding

    /**
     * One evaluator is reused for every app bar offset change instead of creating one per scroll
     * event.
     */
    private val argbEvaluator = ArgbEvaluator()
}
