/*
 * Shows one player's detail screen: it reads team and player ids from the launching URI, asks the
 * presenter for the data, and fills a collapsing header with photo, number, name, country, age and
 * position. The presenter's callbacks switch the flipper between loading, content, empty and error
 * panes, and each one except loading unlocks dragging of the app bar. Once the sponsor banner
 * image has loaded, the code measures the remaining space and may collapse the biography behind an
 * animated read-more toggle. Scrolling the app bar fades and lifts the header labels and fades in
 * the toolbar title.
 */
package es.dravafen.android.club.ui.team.details

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout

import common.ui.display.utils.ScreenUtils

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.PlayerModel
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.util.views.OnTextResizeCallback

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_player_details.*

class PlayerDetailsActivity : VCFBaseViewActivity(), PlayerDetailsContract.View,
    Toolbar.OnMenuItemClickListener,
    AppBarLayout.OnOffsetChangedListener, OnTextResizeCallback, ExtensionUtils.ImageLoadCallback {

    // Built on first use; the activity is passed in twice, once as context and once as the view
    // the presenter reports to.
    private val presenter: PlayerDetailsPresenter by lazy {
        PlayerDetailsPresenter(
            this,
            this
        )
    }

    // True means the next tap on the read-more label expands the biography; each tap flips it.
    private var expandLayout = true
    // Stays true until the photo fade-in ends, so onOffsetChanged does not overwrite the photo
    // alpha while that fade runs.
    var loadingImage = true
    // Click-through target for the sponsor banner, filled by onPlayerDetailsReceivedFromServer and
    // used in onImageLoadSuccess.
    private var bannerUrl = ""

    // These biography measures stay zero until onImageLoadSuccess finds the biography too tall and
    // fills them; the read-more animations read them.
    private var collapsedHeight = 0
    private var expandedHeight = 0
    private var initialPadding = 0
    private var numberOfLinesOnExpandedBiography = 0
    private var numberOfLinesOnCollapsedBiography = 0

    // Taken in setupUI after the status-bar margin is applied, and assigned back when a profile's
    // height does not fit the screen.
    private var originalImageParams: ViewGroup.LayoutParams? = null
    private var originalScaleType: ImageView.ScaleType? = null

    // Goes through dp and back to px via ScreenUtils rather than reading the pixel size directly.
    private fun getDimensionInPx(dimenRes: Int): Int {
        return ScreenUtils.dpToPx(resources, ScreenUtils.getDimensionInDp(this, dimenRes))
    }

    // Subtracts birth year from current year and takes one off if this year's birthday (month,
    // then day) is still ahead. For example, born 24 calendar years ago with a birthday later this
    // year gives 24 - 1 = 23. A null birthday gives 0, which the caller shows as "-".
    private fun calculateAge(birthday: String?): Int {
        if (birthday == null) {
            return 0
        }
        val date = DateUtils.stringToDate(birthday, "yyyy-MM-dd")
        val dob = Calendar.getInstance()
        dob.time = date
        val today = Calendar.getInstance()
        var age = today[Calendar.YEAR] - dob[Calendar.YEAR]
        if (dob[Calendar.MONTH] > today[Calendar.MONTH] || dob[Calendar.MONTH] == today[Calendar.MONTH] && dob[Calendar.DATE] > today[Calendar.DATE]) {
            age--
        }
        return age
    }

    private var playerId = ""
    private var teamId = ""
    private var openedFromMatchDetails = false

    // Depends on readBundle having set teamId, playerId and openedFromMatchDetails before this
    // runs. setupUI must come before the presenter call so that listeners and drag lock are in
    // place when results arrive.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Player", null)
        setContentView(R.layout.activity_player_details)
        setupUI()

        if (openedFromMatchDetails) {
            presenter.getPlayerDetailsFromMatch(teamId, playerId)
        } else {
            presenter.getPlayerDetails(teamId, playerId)
        }
    }

    // A null or empty image loads the placeholder drawable instead. Success and failure both fade
    // the photo to full alpha and only then clear loadingImage, which hands alpha control to
    // onOffsetChanged.
    private fun loadPlayerImageDetails(image: String? = "") {
        Glide.with(this)
            .load(if (TextUtils.isEmpty(image)) R.drawable.placeholder_player_details_header else image)
            .into(object : DrawableImageViewTarget(playerDetailsImage) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    playerDetailsImage.setImageResource(R.drawable.placeholder_player_details_header)
                    playerDetailsImage.animate().alpha(1f).setDuration(PLAYER_PHOTO_FADE_ANIMATION_DURATION)
                        .withEndAction {
                            loadingImage = false
                        }.start()
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    super.onResourceReady(resource, transition)
                    playerDetailsImage.animate().alpha(1f).setDuration(PLAYER_PHOTO_FADE_ANIMATION_DURATION)
                        .withEndAction {
                            loadingImage = false
                        }.start()

                }
            })
    }

    private fun checkIfPlayerIsFavorite() {
    }

    // Swaps the loading animation for the details control and replaces the drag callback set in
    // setupUI with one that allows dragging. It relies on setupUI having ensured the app bar has
    // an AppBarLayout.Behavior.
    private fun unlockAppBarLayout() {
        loadingAnimation.visibility = View.INVISIBLE
        loadingAnimation.cancelAnimation()
        seeDetails.visibility = View.VISIBLE
        val layoutParams: CoordinatorLayout.LayoutParams =
            appBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior: AppBarLayout.Behavior =
            layoutParams.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true

            }
        })
    }

    // Leaves the app bar locked, because only the other show methods call unlockAppBarLayout.
    override fun showLoading() {
        loadingAnimation.visibility = View.VISIBLE
        seeDetails.visibility = View.GONE
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showContent() {
        unlockAppBarLayout()
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showConnectionError() {
        unlockAppBarLayout()
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showGenericErrorView(errorCode: String?) {
        unlockAppBarLayout()
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showEmptyView() {
        unlockAppBarLayout()
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    // Fills the fields through the DB handler first, then adds the server-only parts: biography,
    // sponsor banner and its link.
    override fun onPlayerDetailsReceivedFromServer(player: PlayerModel) {
        onPlayerDetailsReceivedFromDB(player)
        if (!TextUtils.isEmpty(player.player?.biography)) {
            playerBiography.text = player.player?.biography
            emptyBiographyText.visibility = View.GONE
            playerBiography.visibility = View.VISIBLE
        }

        // This local value is the banner image address and hides the bannerUrl field; the field
        // gets the click-through URL further down.
        val bannerUrl = TPI18nManager.getI18nInstance(this).getLocalizedString(
            "",
            R.string.club_team_player_details_banner_image_url_i18n
        )
        var parsedBannerUrl: String? = null
        if (bannerUrl != null) {
            parsedBannerUrl =
                bannerUrl.replace("%PID%", if (player.player?.id != null) player.player?.id!! else "")
        }

        // A missing or empty banner address ends here, so no banner is loaded, onImageLoadSuccess
        // never fires from this path, and the read-more layout is not set up.
        if (parsedBannerUrl == null || parsedBannerUrl.isEmpty()) {
            return
        }

        // Loads the banner with this activity as callback; onImageLoadSuccess or onImageLoadFail
        // follows.
        parsedBannerUrl.loadPictureFromUrl(
            this,
            sponsorImage,
            0,
            0,
            false,
            this
        )
        sponsorImage.visibility = View.VISIBLE

        // The session token and player id are filled into the link template. A null template
        // leaves the field empty, and then onImageLoadSuccess attaches no click handler.
        val accessToken = presenter.getAccessToken()
        var url = TPI18nManager.getI18nInstance(this).getLocalizedString(
            "https://shop.example/product/replica-shirt?mobile_app=1&session=%session%",
            R.string.club_team_player_details_banner_url_i18n
        )
        if (url != null) {
            url = url.replace("%session%", accessToken)
            url = url.replace("%PID%", if (player.player?.id != null) player.player?.id!! else "")
        }
        this.bannerUrl = url ?: ""
    }

    // The title is still empty only on the first fill, so the open event is sent once even when
    // the server result follows a DB result.
    override fun onPlayerDetailsReceivedFromDB(player: PlayerModel) {
        if (toolbarTitle.text.isEmpty()) {
            if (!TextUtils.isEmpty(player.player?.shortName)) {
                ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                    "OpenPlayerBio",
                    Globals.Companion.AnalyticsCategory.PLAYER.category,
                    player.player?.shortName
                )
            }
        }

        playerShirtStore.setOnClickListener {
            Utils.openUrl(this, presenter.getStoreUrl(player.player?.jerseyName, player.player?.jerseyNumber))
        }

        toolbarTitle.text = player.player?.shortName

        // A profile height above zero picks the image layout: if the height plus the status bar
        // fits on screen, the photo fills its parent with centre crop; if not, the layout and
        // scale type saved in setupUI come back. A zero or missing height leaves the layout
        // unchanged but still loads the profile image.
        if (player.player?.profile != null) {
            val height = player.player!!.profile?.height ?: 0
            if (height > 0) {
                if (height + ScreenUtils.getStatusBarHeight(this) <= ScreenUtils.getScreenHeight(this)) {
                    val layoutParams =
                        playerDetailsImage.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    playerDetailsImage.layoutParams = layoutParams
                    playerDetailsImage.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    playerDetailsImage.layoutParams = originalImageParams
                    playerDetailsImage.scaleType = originalScaleType
                }
            }
            loadPlayerImageDetails(player.player!!.profile!!.image)
        } else {
            loadPlayerImageDetails()
        }

        positionLabel.visibility = View.VISIBLE
        playerDetailsPosition.visibility = View.VISIBLE
        ageLabel.visibility = View.VISIBLE
        playerDetailsAge.visibility = View.VISIBLE
        // An empty or missing number shows as blank; anything else is formatted by setNumber.
        playerDetailsNumber.text = if (!TextUtils.isEmpty(player.number)) setNumber(player.number!!) else ""
        playerDetailsName.text = player.player?.fullName
        playerDetailsCountry.text = player.player?.country?.name
        val playerAge = calculateAge(player.player?.birthday)
        playerDetailsAge.text = if (playerAge > 0) playerAge.toString() else "-"
        // Posted, so the text is set on a later main-thread pass, after the views set up above.
        playerDetailsPosition.post {
            playerDetailsPosition.text = if (player.position?.name != null) player.position?.name else "-"
        }

    }

    // Registered in setupUI for the position text: the age text takes the same size the position
    // text was shrunk to, and the position label's start margin is reduced once resizing is
    // finished.
    override fun onTextResize(textView: TextView, oldSize: Float, newSize: Float, finished: Boolean) {
        playerDetailsAge.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize)
        if (finished) {
            positionLabel.post {
                val layoutParams: ViewGroup.MarginLayoutParams =
                    positionLabel.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = ScreenUtils.dpToPx(
                    resources,
                    ScreenUtils.getDimensionInDp(this, R.dimen.player_details_position_label_reduced_start_margin)
                )
                positionLabel.layoutParams = layoutParams
            }
        }
    }

    // Takes the leading digit (tens digit for values above 9, the value itself for 0–9). For
    // leading digits 2, 3, 4, 5, 6 or 8 the number is wrapped in punctuation spaces on both sides,
    // e.g. "23" gives space+"23"+space. Any other leading digit, e.g. "17", gets a wider start
    // margin and a trailing space only. Text that is not an integer makes toInt throw
    // NumberFormatException.
    private fun setNumber(number: String): String {
        val numFirstDigit = number.toInt()
        val numFirstDigitToEval: Int
        numFirstDigitToEval = if (numFirstDigit > 9) {
            numFirstDigit / 10
        } else {
            numFirstDigit % 10
        }

        return if (numFirstDigitToEval == 2 || numFirstDigitToEval == 3 || numFirstDigitToEval == 4
            || numFirstDigitToEval == 5 || numFirstDigitToEval == 6 || numFirstDigitToEval == 8
        ) {
            String.format("\u2008%s\u2008", number)
        } else {
            val layoutParams: ViewGroup.MarginLayoutParams =
                playerDetailsNumber.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = ScreenUtils.dpToPx(
                resources,
                ScreenUtils.getDimensionInDp(this, R.dimen.player_details_number_margin_start)
            )
            playerDetailsNumber.layoutParams = layoutParams

            String.format("%s\u2008", number)
        }

    }

    // Counts an integer from one value to the other, formats each step into textToPut through its
    // %s, and passes lifecycle events on to the optional listener.
    private fun tweenIntValue(
        textView: TextView, textToPut: String, from: Int, to: Int, duration: Int,
        animationListener: Animator.AnimatorListener?
    ) {
        val valueAnimator = ValueAnimator.ofInt(from, to)
        valueAnimator.duration = duration.toLong()
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            textView.text = String.format(textToPut, animatedValue.toString())
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                animationListener?.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                animationListener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animator) {
                animationListener?.onAnimationRepeat(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                animationListener?.onAnimationStart(animation)
            }
        })
        valueAnimator.start()
    }

    private fun setupUI() {
        appBar.addOnOffsetChangedListener(this)
        playerDetailsPosition.setOnResizeCallback(this)
        toolbar.setNavigationIcon(R.drawable.ic_back)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Expanding grows the biography from its current height to expandedHeight. The label's top
        // padding gains up to half of initialPadding and its bottom padding loses the same amount,
        // with the biography's bottom margin growing in step. With initialPadding 80 the top goes
        // 80→120, the bottom 80→40 and the margin +40. The shadow is dropped at 75% progress.
        readMoreLabel.setOnClickListener {
            if (expandLayout) {
                expandLayout = false
                val startHeight = playerBiography.height
                val bottomPadding = readMoreLabel.paddingBottom
                val topPadding = readMoreLabel.paddingTop
                val bottomMargin = (playerBiography.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                val topPaddingOffset = topPadding - initialPadding
                val bottomPaddingOffset = initialPadding - bottomPadding
                //Label container animate
                val labelContainerValueAnimator = ValueAnimator.ofInt(playerBiography.height, expandedHeight)
                labelContainerValueAnimator.duration = READ_MORE_ANIMATION_DURATION
                labelContainerValueAnimator.addUpdateListener { animation ->
                    val animatedValue = animation?.animatedValue as Int
                    val layoutParams = playerBiography.layoutParams
                    layoutParams.height = animatedValue
                    playerBiography.layoutParams = layoutParams
                    val progression =
                        (animatedValue - startHeight).toFloat() / (expandedHeight - startHeight).toFloat()
                    val animationThreshold = initialPadding * 0.5f
                    val topPaddingValue = ((animationThreshold - topPaddingOffset) * progression).toInt()
                    val bottomPaddingValue = ((animationThreshold - bottomPaddingOffset) * progression).toInt()
                    readMoreLabel.setPadding(readMoreLabel.paddingLeft, topPadding + topPaddingValue, readMoreLabel.paddingRight, bottomPadding - bottomPaddingValue)
                    val labelsLayoutParams = playerBiography.layoutParams as ViewGroup.MarginLayoutParams
                    labelsLayoutParams.bottomMargin = bottomMargin + topPaddingValue
                    playerBiography.layoutParams = labelsLayoutParams

                    if (progression >= 0.75f) {
                        readMoreLabel.background = null
                    }
                }
                labelContainerValueAnimator.start()
                //End label container animate
                ObjectAnimator.ofInt(playerBiography, "maxLines", numberOfLinesOnExpandedBiography)
                    .setDuration(READ_MORE_ANIMATION_DURATION).start()
                readMoreLabel.text = getString(R.string.player_details_label_read_less)
                ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("ReadMorePlayerBio", Globals.Companion.AnalyticsCategory.PLAYER.category, toolbarTitle.text.toString())
            } else {
                expandLayout = true
                val startHeight = playerBiography.height
                val topPadding = readMoreLabel.paddingTop
                val bottomPadding = readMoreLabel.paddingBottom
                val bottomMargin = (playerBiography.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                val topPaddingOffset = topPadding - initialPadding
                val bottomPaddingOffset = initialPadding - bottomPadding
                val labelContainerValueAnimator = ValueAnimator.ofInt(playerBiography.height, collapsedHeight)
                labelContainerValueAnimator.duration = READ_MORE_ANIMATION_DURATION
                labelContainerValueAnimator.addUpdateListener { animation ->
                    val animatedValue = animation?.animatedValue as Int
                    val layoutParams = playerBiography.layoutParams
                    layoutParams.height = animatedValue
                    playerBiography.layoutParams = layoutParams
                    val progression =
                        (startHeight - animatedValue).toFloat() / (startHeight - collapsedHeight).toFloat()
                    val topPaddingValue = (topPaddingOffset * progression).toInt()
                    val bottomPaddingValue = (bottomPaddingOffset * progression).toInt()
                    readMoreLabel.setPadding(readMoreLabel.paddingLeft, topPadding - topPaddingValue, readMoreLabel.paddingRight, bottomPadding + bottomPaddingValue)
                    val labelsLayoutParams = playerBiography.layoutParams as ViewGroup.MarginLayoutParams
                    labelsLayoutParams.bottomMargin = bottomMargin - topPaddingValue
                    playerBiography.layoutParams = labelsLayoutParams

                    if (progression >= 0.25f) {
                        readMoreLabel.background = getDrawable(R.drawable.shadow_read_more_player_biography)
                    }
                }
                labelContainerValueAnimator.start()
                ObjectAnimator.ofInt(playerBiography, "maxLines", numberOfLinesOnCollapsedBiography)
                    .setDuration(READ_MORE_ANIMATION_DURATION).start()
                readMoreLabel.text = getString(R.string.player_details_label_read_more)
            }
        }

        val layoutParams: CoordinatorLayout.LayoutParams =
            appBar.layoutParams as CoordinatorLayout.LayoutParams

        // Creates a behavior when the layout gave none, so the casts here and in
        // unlockAppBarLayout succeed.
        if (layoutParams.behavior == null) {
            layoutParams.behavior = AppBarLayout.Behavior()
        }

        val behavior: AppBarLayout.Behavior =
            layoutParams.behavior as AppBarLayout.Behavior
        // Dragging stays blocked until a show method other than showLoading calls
        // unlockAppBarLayout.
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })

        // Moves the photo and its placeholder down by the status bar height so they start below
        // it.
        val statusBarParams: ViewGroup.MarginLayoutParams =
            playerDetailsImage.layoutParams as ViewGroup.MarginLayoutParams
        statusBarParams.topMargin = ScreenUtils.getStatusBarHeight(this)
        playerDetailsImage.layoutParams = statusBarParams

        val statusBarImgMargin: ViewGroup.MarginLayoutParams =
            playerImagePlaceholder.layoutParams as ViewGroup.MarginLayoutParams
        statusBarImgMargin.topMargin = ScreenUtils.getStatusBarHeight(this)
        playerImagePlaceholder.layoutParams = statusBarImgMargin

        //Set default image config
        originalImageParams = playerDetailsImage.layoutParams
        originalScaleType = playerDetailsImage.scaleType
    }

    // Saves only the player id; teamId and the match flag are not put in the bundle.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(PLAYER_ITEM_ID, playerId)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        playerId = savedInstanceState.getString(PLAYER_ITEM_ID, playerId)
        super.onRestoreInstanceState(savedInstanceState)
    }

    // percentage runs from 0 when fully expanded to 1 when collapsed. For example, with a range of
    // 600 and offset -300 it is 0.5: image alpha max(1 - 0.55, 0) = 0.45, label alpha 1 -
    // 0.17/0.67 ≈ 0.75 and title alpha 0. The lift uses p(1-p), which is 0 at both ends and
    // largest at half way, here a quarter of the toolbar height times 8.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val percentage = (-verticalOffset).toFloat() / appBarLayout!!.totalScrollRange.toFloat()
        val percentageToHeight = toolbar.height * (1f - percentage) * percentage
        val imageAlpha = Math.max(1f - percentage * 1.1f, 0f)

        // Labels stay fully opaque until a third of the scroll, then fade linearly to 0 at full
        // collapse.
        val labelsAlpha = 1 - Math.max(0f, percentage - 0.33f) / 0.66999996f
        if (!loadingImage) {
            playerDetailsImage.alpha = imageAlpha
        }
        headerInfoContainer.alpha = imageAlpha
        playerDetailsNumber.alpha = labelsAlpha
        playerDetailsNumber.translationY = -percentageToHeight * 8
        playerDetailsName.alpha = labelsAlpha
        playerDetailsName.translationY = -percentageToHeight * 8
        playerDetailsCountry.alpha = labelsAlpha
        playerDetailsCountry.translationY = -percentageToHeight * 8
        playerDetailsContainer.alpha = labelsAlpha
        playerDetailsContainer.translationY = -percentageToHeight * 8
        // The toolbar title stays hidden until 75% collapse and reaches full alpha at 100%.
        toolbarTitle.alpha = Math.max(0f, percentage - 0.75f) / 0.25f
    }

    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.playerDetailsFavorite -> {
            }
        }
        return true
    }

    // Ids come from the last URI path segments: the last is the player, the one before it is the
    // team. If the third-from-last segment is "match.details", the match-details presenter call is
    // used. The path needs at least two segments. Without a data URI the activity finishes.
    override fun readBundle() {
        if (intent.data == null) {
            finish()
            return
        }

        val data: Uri = intent.data!!
        val pathSegments = data.pathSegments
        if (pathSegments.size > 2) {
            if (pathSegments[pathSegments.size - 3] == "match.details") {
                openedFromMatchDetails = true
            }
        }

        teamId = pathSegments.get(pathSegments.size - 2)
        playerId = pathSegments.last()
    }

    // Removes the offset listener added in setupUI before the views go away.
    override fun onDestroy() {
        appBar.removeOnOffsetChangedListener(this)
        super.onDestroy()
    }

    override fun onImageLoadFail() {
        sponsorImage.visibility = View.GONE
    }

    // Runs after the banner is laid out, so its height is known. The space left for the biography
    // is the screen minus system bars, banner, biography label and margins. If the biography is
    // taller than that, it is cut to whole lines: with line height 40 and 500 px available, that
    // gives 12 lines and a collapsed height of 12*40 + 20 = 500. Its full height and line count
    // are kept for expanding, and initialPadding becomes two line heights.
    override fun onImageLoadSuccess() {
        val screenHeight =
            (ScreenUtils.getScreenHeight(this)
                    - ScreenUtils.getNavigationBarHeight(this)
                    - ScreenUtils.getStatusBarHeight(this))
        val availableHeight =
            screenHeight - sponsorImage.height - biographyLabel.height -
                    getDimensionInPx(R.dimen.player_details_biography_label_margin_top)-
                    getDimensionInPx(R.dimen.player_details_biography_margin_top)- getDimensionInPx(R.dimen.player_details_biography_margin_bottom)- getDimensionInPx(R.dimen.player_details_sponsor_image_margin_bottom)

        if (playerBiography.height > availableHeight) {
            readMoreLabel.visibility = View.VISIBLE
            initialPadding = playerBiography.lineHeight * 2
            readMoreLabel.setPadding(0, initialPadding, 0, initialPadding)

            numberOfLinesOnExpandedBiography = playerBiography.lineCount
            numberOfLinesOnCollapsedBiography = availableHeight / playerBiography.lineHeight
            playerBiography.maxLines = numberOfLinesOnCollapsedBiography
            collapsedHeight =
                numberOfLinesOnCollapsedBiography * playerBiography.lineHeight + (playerBiography.lineHeight * 0.5f).toInt()
            expandedHeight = playerBiography.height
            val labelParams = playerBiography.layoutParams
            labelParams.height = collapsedHeight
            playerBiography.layoutParams = labelParams
        } else {
            readMoreLabel.visibility = View.GONE
        }

        //The banner click is enabled only once its image has been loaded.
        if (bannerUrl.isNotEmpty()) {
            sponsorImage.setOnClickListener {
                Utils.openUrl(this, bannerUrl)
                ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenShirtBanner", Globals.Companion.AnalyticsCategory.PLAYER.category, toolbarTitle.text.toString())
            }
        }
    }

    // Durations in milliseconds, the saved-state key, and the flipper child indices used by the
    // show methods.
    companion object {
        private val TAG = PlayerDetailsActivity::class.java.canonicalName
        private const val TWEEN_ANIMATION_DURATION = 1000
        private const val PLAYER_PHOTO_FADE_ANIMATION_DURATION = 750L
        private const val READ_MORE_ANIMATION_DURATION = 650L

        //Activity params
        private const val PLAYER_ITEM_ID = "playerId"

        //Flipper positions
        private const val FLIPPER_POSITION_CONTENT: Int = 0
        private const val FLIPPER_POSITION_LOADING: Int = 1
        private const val FLIPPER_POSITION_NO_NETWORK: Int = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR: Int = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW: Int = 4
    }
}
