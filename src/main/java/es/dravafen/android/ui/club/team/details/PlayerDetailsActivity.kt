/*
 * Shows one player's detail screen: a collapsing header with photo, shirt number, name and
 * country, age and position, plus a biography that can expand and collapse. The presenter is asked
 * for data in onCreate using the team and player ids that readBundle parses from the intent URI.
 * Results come back through the contract callbacks onPlayerDetailsReceivedFromDB and
 * onPlayerDetailsReceivedFromServer, and the show* callbacks switch the view flipper between its
 * states. The header drag stays blocked from setupUI until unlockAppBarLayout runs. Once the
 * sponsor image loads, onImageLoadSuccess measures the biography and sets the collapsed and
 * expanded heights that the read-more animation later uses.
 */
package es.dravafen.android.ui.club.team.details

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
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
import com.google.android.material.appbar.AppBarLayout
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.databinding.ActivityPlayerDetailsBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.views.OnTextResizeCallback
import com.bumptech.glide.request.transition.Transition
import device.DeviceInfo
import java.util.Calendar

/**
 * Registers itself as the app bar offset listener, the text-resize callback of the position view,
 * and the image-load callback for the sponsor image, so all header motion and late layout fixes go
 * through its own methods.
 */
class PlayerDetailsActivity : VCFBaseViewActivity(), PlayerDetailsContract.View,
    AppBarLayout.OnOffsetChangedListener,
    OnTextResizeCallback, ExtensionUtils.ImageLoadCallback, Toolbar.OnMenuItemClickListener {

    companion object {
        private val TAG = PlayerDetailsActivity::class.java.canonicalName
        private const val PLAYER_ITEM_ID = "playerId"

        /**
         * Child indexes of binding.flipper passed to showChildAtIndex; they must match the order
         * of the flipper's children in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        private const val TWEEN_ANIMATION_DURATION: Int = 1000
        private const val PLAYER_PHOTO_FADE_ANIMATION_DURATION = 750L
        private const val READ_MORE_ANIMATION_DURATION = 650L
    }

    /**
     * Created lazily so that it is first built on use, after the activity exists; getPresenter
     * hands the same instance to the base class.
     */
    private val playerDetailsPresenter by lazy { PlayerDetailsPresenter(this, this) }
    private lateinit var binding: ActivityPlayerDetailsBinding
    /**
     * Stays true until the photo fade-in finishes, so onOffsetChanged does not overwrite the alpha
     * while the fade is still running.
     */
    private var loadingImage = true
    /**
     * Full measured height of the biography, captured in onImageLoadSuccess before it is clamped;
     * used as the target of the expand animation.
     */
    private var expandedHeight = 0
    /**
     * True while the biography is collapsed, so the next tap on the read-more label expands it;
     * each tap flips it.
     */
    private var expandLayout = true
    /**
     * Line count that fits in the space left on screen, worked out by integer division of that
     * space by the line height; used as maxLines when collapsed.
     */
    private var numberOfLinesOnCollapsedBiography = 0
    private var numberOfLinesOnExpandedBiography = 0
    /**
     * Twice the biography line height, set in onImageLoadSuccess as both the top and bottom
     * padding of the read-more label; the padding animations move around this base value.
     */
    private var initialPadding = 0
    /**
     * Height of the collapsed line count plus half a line, so part of the next line stays visible
     * under the read-more shadow.
     */
    private var collapsedHeight = 0
    /**
     * Built in onPlayerDetailsReceivedFromServer; a click listener is added to the sponsor image
     * in onImageLoadSuccess only if this is not blank.
     */
    private var bannerUrl = ""
    /**
     * Layout params and scale type of the photo, captured at the end of setupUI so that
     * onPlayerDetailsReceivedFromDB can restore them when the profile image is too tall for the
     * screen.
     */
    private var originalImageParams: ViewGroup.LayoutParams? = null
    private var originalScaleType: ImageView.ScaleType? = null
    /**
     * Set by readBundle when the URI path marks the screen as opened from a match, and used in
     * onCreate to pick which presenter query to run.
     */
    private var openedFromMatchDetails = false
    private var teamId = ""

    private var playerId = ""

    /**
     * Calculates the age of the player based on their birthdate.
     *
     * @param playerBirthDate The player's birthdate in the format "yyyy-MM-dd"
     * @return The calculated age as an integer.
     *         Returns 0 if either the birthdate or the calculated date is null.
     */
    private fun calculateAge(playerBirthDate: String?): Int {

        // A null birthday, or one that cannot be parsed with the given pattern, gives 0, which the
        // caller shows as "-".
        playerBirthDate ?: return 0
        val birthDate = playerBirthDate.convertToDateWithFormat("yyyy-MM-dd") ?: return 0
        val calendarBirthDate = Calendar.getInstance().also {
            it.time = birthDate
        }
        val currentCalendar = Calendar.getInstance()

        // Starts from the plain year difference and subtracts one if this year's birthday has not
        // arrived yet. Example: born on the 15th of a month and checked on the 10th of that same
        // month 24 years later, the months are equal and 15 > 10, so the result is 24 - 1 = 23.
        var age: Int = currentCalendar[Calendar.YEAR] - calendarBirthDate[Calendar.YEAR]
        if (calendarBirthDate[Calendar.MONTH] > currentCalendar[Calendar.MONTH] ||
                (calendarBirthDate[Calendar.MONTH] == currentCalendar[Calendar.MONTH] &&
                        calendarBirthDate[Calendar.DATE] > currentCalendar[Calendar.DATE])) {
            age--
        }

        return age
    }

    private fun checkIfPlayerIsFavorite() {}

    /**
     * Reads the dimension through DeviceInfo.getDimension and passes it through DeviceInfo.dpToPx;
     * used to subtract margins when sizing the biography.
     */
    private fun getDimensionInPx(resource: Int): Int {
        return DeviceInfo.dpToPx(this.resources, DeviceInfo.getDimension(this, resource))
    }

    /**
     * A blank URL loads the placeholder resource instead. On success or failure the image view
     * fades to full alpha, and only at the end of the fade is loadingImage cleared, which hands
     * alpha control back to onOffsetChanged.
     */
    private fun loadPlayerImageDetails(imageUrl: String = "") {
        Glide.with(this)
            .load(if (imageUrl.isNotBlank()) imageUrl else R.drawable.placeholder_player_details_header)
            .into(object : DrawableImageViewTarget(binding.playerDetailsImage) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    // The fade starts from whatever alpha the view currently has; the end action
                    // is what lets scrolling change the photo alpha from then on.
                    binding.playerDetailsImage.animate().alpha(1.0f)
                        .setDuration(PLAYER_PHOTO_FADE_ANIMATION_DURATION)
                        .withEndAction { loadingImage = false }.start()
                }

                // On failure the header placeholder is set explicitly and the same fade is run, so
                // loadingImage is cleared on both paths.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    binding.playerDetailsImage
                        .setImageResource(R.drawable.placeholder_player_details_header)
                    binding.playerDetailsImage.animate().alpha(1.0f)
                        .setDuration(PLAYER_PHOTO_FADE_ANIMATION_DURATION)
                        .withEndAction { loadingImage = false }.start()
                }
            })
    }

    /**
     * Pads the shirt number with punctuation spaces (U+2008) depending on one chosen digit. The
     * number must parse as an Int, or toInt throws.
     */
    private fun setNumber(number: String): String {
        val numberValue = number.toInt()
        val numberCharedConverted = if (numberValue > 9) numberValue / 10 else numberValue % 10
        return if (numberCharedConverted == 2
            || numberCharedConverted == 3
            || numberCharedConverted == 4
            || numberCharedConverted == 5
            || numberCharedConverted == 6
            || numberCharedConverted == 8
        ) {
            // Digits 2, 3, 4, 5, 6 and 8 get a space on both sides and keep the label's current
            // margin.
            String.format("\u2008%s\u2008", number)
        } else {
            // The other digits (0, 1, 7, 9, or other values such as 12 for a three-digit 123) get
            // only a trailing space, and the label's left margin is set from
            // player_details_number_margin_start instead.
            val marginLayoutParams = binding.playerDetailsNumber.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.leftMargin = DeviceInfo.dpToPx(this.resources, DeviceInfo.getDimension(this, R.dimen.player_details_number_margin_start))
            binding.playerDetailsNumber.layoutParams = marginLayoutParams

            String.format("%s\u2008", number)
        }
    }

    /**
     * Must run after binding is inflated and before any data arrives: it wires the listeners,
     * blocks header dragging, shifts the photo below the status bar, and captures the photo's
     * original params.
     */
    @SuppressLint("RestrictedApi")
    private fun setupUI() {
        binding.appBar.addOnOffsetChangedListener(this)
        binding.playerDetailsPosition.setOnResizeCallback(this)

        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // Each tap animates between the collapsed and expanded height over
        // READ_MORE_ANIMATION_DURATION and flips expandLayout. Height, label padding, bottom
        // margin and maxLines all move at the same time.
        binding.readMoreLabel.setOnClickListener {
            if (expandLayout) {
                expandLayout = false
                val biographyInitialHeight = binding.playerBiography.getHeight()
                val initialBottomPadding = binding.readMoreLabel.paddingBottom
                val initialTopPadding = binding.readMoreLabel.paddingTop
                val initialMarginBottom =
                    (binding.playerBiography.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin

                // These steps are the difference between the label's current padding and
                // initialPadding. On the first expand both paddings equal initialPadding, so both
                // steps are 0.
                val topPaddingStep = (initialTopPadding - initialPadding)
                val bottomPaddingStep = (initialPadding - initialBottomPadding)

                // Animates from the current height to expandedHeight; the progress below divides
                // by their difference, so it assumes the biography is shorter than expandedHeight
                // at this point.
                val heightAnimation = ValueAnimator.ofInt(biographyInitialHeight, expandedHeight)
                heightAnimation.setDuration(READ_MORE_ANIMATION_DURATION)
                heightAnimation
                    .addUpdateListener { animation ->
                        val animatedHeight = animation.animatedValue as Int
                        val biographyParams = binding.playerBiography.layoutParams
                        biographyParams.height = animatedHeight
                        binding.playerBiography.layoutParams = biographyParams

                        // Progress of the expansion, from 0 (collapsed) to 1 (expanded)
                        val progress = (animatedHeight - biographyInitialHeight).toFloat() /
                                (expandedHeight - biographyInitialHeight)
                        // With both steps at 0, the top padding grows by half of initialPadding
                        // and the bottom shrinks by the same amount. Example: a 40 px line gives
                        // initialPadding 80, so at progress 1 the top is 120, the bottom 40, and
                        // the biography bottom margin is 40 larger.
                        val topPaddingOffset = (initialPadding * 0.5f - topPaddingStep) * progress
                        val bottomPaddingOffset = (initialPadding * 0.5f - bottomPaddingStep) * progress
                        binding.readMoreLabel.setPadding(
                            binding.readMoreLabel.paddingLeft,
                            initialTopPadding + topPaddingOffset.toInt(),
                            binding.readMoreLabel.paddingRight,
                            initialBottomPadding - bottomPaddingOffset.toInt()
                        )
                        val biographyMarginParams =
                            binding.playerBiography.layoutParams as ViewGroup.MarginLayoutParams
                        biographyMarginParams.bottomMargin = initialMarginBottom + topPaddingOffset.toInt()
                        binding.playerBiography.layoutParams = biographyMarginParams
                        // The shadow behind the label is dropped once three quarters of the
                        // expansion is done, so the fully shown text is not shaded.
                        if (progress >= 0.75f) {
                            binding.readMoreLabel.background = null
                        }
                    }
                heightAnimation.start()
                // maxLines is animated by property name through the setter at the same time, so
                // the extra lines become visible while the height grows.
                ObjectAnimator
                    .ofInt(
                        binding.playerBiography, "maxLines",
                        numberOfLinesOnExpandedBiography
                    ).setDuration(READ_MORE_ANIMATION_DURATION).start()
                binding.readMoreLabel.text = getString(R.string.player_details_label_read_less)
                ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                    "ReadMorePlayerBio",
                    Globals.Companion.AnalyticsCategory.PLAYER.category,
                    binding.toolbarTitle.text.toString()
                )
            } else {
                // Reverses the expand. It reads the paddings the expand left behind, so the steps
                // it computes cancel the earlier offsets.
                expandLayout = true

                val biographyInitialHeight = binding.playerBiography.getHeight()
                val topPadding = binding.readMoreLabel.paddingTop
                val bottomPadding = binding.readMoreLabel.paddingBottom
                val biographyInitialBottomMargin =
                    (binding.playerBiography.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin
                val topPaddingStep = topPadding - initialPadding
                val bottomPaddingStep = initialPadding - bottomPadding
                val heightAnimation = ValueAnimator.ofInt(
                    binding.playerBiography.getHeight(),
                    collapsedHeight
                )

                heightAnimation.setDuration(READ_MORE_ANIMATION_DURATION)
                heightAnimation.addUpdateListener { animation ->
                    val animatedHeight = animation.animatedValue as Int
                    val biographyParams = binding.playerBiography.layoutParams
                    biographyParams.height = animatedHeight
                    binding.playerBiography.layoutParams = biographyParams

                    // Progress of the collapse, from 0 (expanded) to 1 (collapsed)
                    val progress = (biographyInitialHeight - animatedHeight).toFloat() /
                            (biographyInitialHeight - collapsedHeight)
                    // Continuing the 80 px example: topPaddingStep = 120 - 80 = 40 and
                    // bottomPaddingStep = 80 - 40 = 40, so at progress 1 the top and bottom return
                    // to 80 and the margin shrinks by 40, which matches the state before
                    // expanding.
                    val topPaddingOffset = topPaddingStep * progress
                    val bottomPaddingOffset = bottomPaddingStep * progress
                    binding.readMoreLabel.setPadding(
                        binding.readMoreLabel.paddingLeft,
                        topPadding - topPaddingOffset.toInt(),
                        binding.readMoreLabel.paddingRight,
                        bottomPadding + bottomPaddingOffset.toInt()
                    )
                    val biographyMarginParams =
                        binding.playerBiography.layoutParams as ViewGroup.MarginLayoutParams
                    biographyMarginParams.bottomMargin = biographyInitialBottomMargin - topPaddingOffset.toInt()
                    binding.playerBiography.layoutParams = biographyMarginParams
                    // The shadow comes back early, at a quarter of the collapse, so it is already
                    // in place over the cut-off text when the collapse ends.
                    if (progress >= 0.25f) {
                        binding.readMoreLabel.background =
                            getDrawable(R.drawable.shadow_read_more_player_biography)
                    }
                }
                heightAnimation.start()
                // maxLines goes back to the collapsed count worked out in onImageLoadSuccess.
                ObjectAnimator
                    .ofInt(
                        binding.playerBiography, "maxLines",
                        numberOfLinesOnCollapsedBiography
                    )
                    .setDuration(READ_MORE_ANIMATION_DURATION)
                    .start()
                binding.readMoreLabel.text = getString(R.string.player_details_label_read_more)
            }
        }

        // Adds a default AppBarLayout.Behavior if the layout has none, so that a drag callback can
        // be attached. It rejects every drag until unlockAppBarLayout replaces it.
        var appBarLayoutParams = binding.appBar.layoutParams
        appBarLayoutParams = (appBarLayoutParams as CoordinatorLayout.LayoutParams)
        if (appBarLayoutParams.behavior == null) {
            appBarLayoutParams.behavior = AppBarLayout.Behavior()
        }
        var appBarBehaviour = appBarLayoutParams.behavior
        (appBarBehaviour as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
        // The photo and its placeholder are pushed down by the status bar height so that they
        // start below it.
        var playerPhotoLayoutParams = binding.playerDetailsImage.layoutParams
        playerPhotoLayoutParams = (playerPhotoLayoutParams as ViewGroup.MarginLayoutParams)
        playerPhotoLayoutParams.topMargin = DeviceInfo.getStatusBarHeight(this)
        binding.playerDetailsImage.layoutParams = playerPhotoLayoutParams

        val playerImagePlaceHolderLayoutParams =
                binding.playerImagePlaceholder.layoutParams as ViewGroup.MarginLayoutParams
        playerImagePlaceHolderLayoutParams.topMargin = DeviceInfo.getStatusBarHeight(this)
        binding.playerImagePlaceholder.layoutParams = playerImagePlaceHolderLayoutParams


        // Captured after the top margin is applied, so a later restore keeps the status bar
        // offset.
        originalImageParams = binding.playerDetailsImage.layoutParams
        originalScaleType = binding.playerDetailsImage.scaleType
    }

    /**
     * Counts a TextView's number from firstValue to lastValue, writing each step through
     * textFormat, which must hold a single %s. The optional listener receives each lifecycle
     * event; if it is null, those events are ignored.
     */
    private fun tweenIntValue(
        view: TextView, textFormat: String, firstValue: Int, lastValue: Int,
        duration: Int, listener: Animator.AnimatorListener?
    ) {
        val valueAnimation = ValueAnimator.ofInt(firstValue, lastValue)
        valueAnimation.setDuration(duration.toLong())
        valueAnimation
            .addUpdateListener { updatedAnimatedValue: ValueAnimator ->
                val value = updatedAnimatedValue.animatedValue as Int
                view.text = String.format(textFormat, value.toString())
            }
        // Forwards each animator event to the caller's listener through a safe call.
        valueAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationCancel(animation: Animator) {
                listener?.onAnimationCancel(animation)
            }

            override fun onAnimationRepeat(animation: Animator) {
                listener?.onAnimationRepeat(animation)
            }
        })
        valueAnimation.start()
    }

    /**
     * Called from every terminal show* state: it stops and hides the loading animation, shows
     * seeDetails, and sets a drag callback that allows dragging the header.
     */
    private fun unlockAppBarLayout() {
        binding.loadingAnimation.visibility = View.INVISIBLE
        binding.loadingAnimation.cancelAnimation()
        binding.seeDetails.visibility = View.VISIBLE

        var appBarLayoutParams = binding.appBar.layoutParams
        appBarLayoutParams = (appBarLayoutParams as CoordinatorLayout.LayoutParams)
        var appBarBehaviour = appBarLayoutParams.behavior
        (appBarBehaviour as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    /**
     * The presenter query uses teamId, playerId and openedFromMatchDetails, which only readBundle
     * fills in from the intent URI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Player", null)

        binding = ActivityPlayerDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sets up listeners and layout before the request, so the callbacks can rely on the drag
        // lock and the captured photo params.
        setupUI()

        if (openedFromMatchDetails) {
            playerDetailsPresenter.getPlayerDetailsFromMatch(
                teamId = teamId,
                playerId = playerId,
            )
        } else {
            playerDetailsPresenter.getPlayerDetails(
                teamId = teamId,
                playerId = playerId,
            )
        }
    }

    override fun getPresenter(): Presenter  = playerDetailsPresenter

    /**
     * Removes the offset listener that setupUI added, so the app bar stops calling back into this
     * activity.
     */
    override fun onDestroy() {
        this.binding.appBar.removeOnOffsetChangedListener(this)
        super.onDestroy()
    }

    /**
     * The sponsor image is hidden when its load fails; no biography measuring happens then.
     */
    override fun onImageLoadFail() {
        this.binding.sponsorImage.visibility = View.GONE
    }

    /**
     * Runs once the sponsor image has loaded and its height is known. It works out the vertical
     * space left for the biography: screen height minus the system bars, the sponsor image, the
     * biography label and four margins.
     */
    override fun onImageLoadSuccess() {
        val maxSpaceToDisplayBiography = (DeviceInfo.getScreenHeight(this)
                - DeviceInfo.getNavigationBarHeight(this)
                - DeviceInfo.getStatusBarHeight(this)
                - binding.sponsorImage.height
                - binding.biographyLabel.height
                - getDimensionInPx(R.dimen.player_details_biography_label_margin_top)
                - getDimensionInPx(R.dimen.player_details_biography_margin_top)
                - getDimensionInPx(R.dimen.player_details_biography_margin_bottom)
                - getDimensionInPx(R.dimen.player_details_sponsor_image_margin_bottom))

        // Only a biography taller than that space gets the read-more label and the collapsed
        // sizing; otherwise the label is hidden and the text shows in full.
        if (binding.playerBiography.height > maxSpaceToDisplayBiography) {
            this.binding.readMoreLabel.visibility = View.VISIBLE
            initialPadding = 2 * binding.playerBiography.lineHeight

            this.binding.readMoreLabel.setPadding(
                0,
                initialPadding,
                0,
                initialPadding
            )
            this.numberOfLinesOnExpandedBiography =
                this.binding.playerBiography.lineCount
            // Integer division truncates. Example: 1000 px of space with a 40 px line height gives
            // 25 lines, so collapsedHeight = 25 * 40 + 20 = 1020.
            this.numberOfLinesOnCollapsedBiography =
                (maxSpaceToDisplayBiography / this.binding.playerBiography.lineHeight)

            this.binding.playerBiography.maxLines =
                this.numberOfLinesOnCollapsedBiography

            this.collapsedHeight =
                (this.numberOfLinesOnCollapsedBiography * this.binding.playerBiography.lineHeight
                        + (this.binding.playerBiography.lineHeight / 2.0f).toInt())
            // The current full height is taken before the height is clamped below, so the expand
            // animation has a real target.
            this.expandedHeight =
                this.binding.playerBiography.height
            val params = this.binding.playerBiography.layoutParams
            params.height = this.collapsedHeight
            this.binding.playerBiography.layoutParams = params
        } else {
            this.binding.readMoreLabel.visibility = View.GONE
        }

        // The click listener opens bannerUrl and logs an analytics event with the toolbar title;
        // with a blank bannerUrl no listener is added.
        if (bannerUrl.isNotBlank()) {
            this.binding.sponsorImage.setOnClickListener {
                openUrl(this@PlayerDetailsActivity, bannerUrl)
                ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                    "OpenShirtBanner",
                    Globals.Companion.AnalyticsCategory.PLAYER.category,
                    binding.toolbarTitle.text.toString()
                )
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.playerDetailsFavorite -> {

            }
        }
        return true
    }

    /**
     * Drives the header fade as the app bar collapses. collapsedPercentage runs from 0 (expanded)
     * to 1 (collapsed), since the offset is zero or negative.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val collapsedPercentage = (offset * -1) / appBarLayout.totalScrollRange.toFloat()
        val expandedPercentage = 1.0f - collapsedPercentage
        // toolbar height × expanded × collapsed is 0 at both ends and largest at the midpoint.
        // Example: offset -150 with a range of 300 gives 0.5 × 0.5 = 0.25 of the toolbar height,
        // and × -8 it moves the texts up by twice the toolbar height.
        val stepTransformation = (binding.toolbar.height
                * expandedPercentage * collapsedPercentage)
        // The 1.1 factor reaches 0 a little before full collapse. At 0.5 collapsed it gives 1 -
        // 0.55 = 0.45, and the result is clamped at 0 past about 0.91.
        val alpha = Math
            .max(1.0f - 1.1f * collapsedPercentage, 0.0f)

        // Linear interpolation: content starts fading out once a third of the header is collapsed
        // and is fully hidden when the header is completely collapsed.
        val visibilityInterpolation = 1 - (Math.max(
            0.0f,
            collapsedPercentage - 0.33f
        ) / (1.0f - 0.33f))
        // The photo alpha is left alone while the fade-in started by loadPlayerImageDetails is
        // still running.
        if (!loadingImage) {
            binding.playerDetailsImage.alpha = alpha
        }

        binding.headerInfoContainer.alpha = alpha
        binding.playerDetailsNumber.alpha = visibilityInterpolation
        binding.playerDetailsNumber.translationY = stepTransformation * -8
        binding.playerDetailsName.alpha = visibilityInterpolation
        binding.playerDetailsName.translationY = stepTransformation * -8
        binding.playerDetailsCountry.alpha = visibilityInterpolation
        binding.playerDetailsCountry.translationY = stepTransformation * -8
        binding.playerDetailsContainer.alpha = visibilityInterpolation
        binding.playerDetailsContainer.translationY = stepTransformation * -8
        // The toolbar title stays invisible until 75% collapsed, then rises linearly to fully
        // opaque at 100%. Example: 0.875 gives 0.125 / 0.25 = 0.5.
        binding.toolbarTitle.alpha = Math.max(0.0f, collapsedPercentage - 0.75f) / 0.25f
    }

    /**
     * Fills the header from a player model; the server callback calls it too, so the same code
     * runs for cached and fresh data.
     */
    override fun onPlayerDetailsReceivedFromDB(player: PlayerModel) {
        // The title is only empty before the first fill, so the open event is sent once with a
        // non-blank short name, even when the server result follows a database result.
        if (binding.toolbarTitle.text.isEmpty()) {
            player.player?.shortName?.let {
                if (!it.isBlank()) {
                    ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                        "OpenPlayerBio",
                        Globals.Companion.AnalyticsCategory.PLAYER.category,
                        player.player?.shortName
                    )
                }
            }
        }
        // The shop button asks the presenter for a URL built from the jersey name and number, each
        // of which may be null.
        binding.playerShirtStore.setOnClickListener {
            openUrl(
                context = this,
                url = playerDetailsPresenter.getStoreUrl(
                    jerseyName = player.player?.jerseyName,
                    jerseyNumber = player.player?.jerseyNumber,
                ),
            )
        }

        binding.toolbarTitle.text = player.player?.shortName
        // A profile with a positive height that fits under the screen together with the status bar
        // makes the photo fill its parent with center crop.
        if (player.player?.profile != null) {
            if ((player.player?.profile?.height ?: 0) > 0) {
                if ((player.player?.profile?.height ?: 0) + DeviceInfo.getStatusBarHeight(this) <= DeviceInfo.getScreenHeight(this)) {
                    val layoutParams =
                        binding.playerDetailsImage.layoutParams as ViewGroup.LayoutParams
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

                    binding.playerDetailsImage.layoutParams = layoutParams
                    binding.playerDetailsImage.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    // A profile image taller than the screen goes back to the params and scale
                    // type captured in setupUI.
                    binding.playerDetailsImage.layoutParams = originalImageParams
                    binding.playerDetailsImage.scaleType = originalScaleType
                }
            }

            // A profile that is present but has no image falls back to the placeholder through the
            // blank-URL path of loadPlayerImageDetails.
            loadPlayerImageDetails(imageUrl = player.player!!.profile!!.image ?: "")
        } else {
            loadPlayerImageDetails()
        }
        binding.positionLabel.visibility = View.VISIBLE
        binding.playerDetailsPosition.visibility = View.VISIBLE
        binding.ageLabel.visibility = View.VISIBLE
        binding.playerDetailsAge.visibility = View.VISIBLE
        // setNumber runs only for a non-blank number; a blank or null number leaves the label
        // empty.
        binding.playerDetailsNumber.text =
            if (!player.number.isNullOrBlank()) {
                setNumber(player.number!!) ?: ""
        } else {
            ""
        }

        binding.playerDetailsName.text = player.player?.fullName
        binding.playerDetailsCountry.text = player.player?.country?.name
        // An age of 0 or less, which is also what a missing or unparseable birthday gives, is
        // shown as "-".
        calculateAge(
            playerBirthDate = player.player?.birthday,
        ).let { age ->
            binding.playerDetailsAge.text =
                if (age > 0) age.toString()
                else "-"
        }
        // The text is set in a posted runnable, so it is applied after the view's pending layout
        // pass, and onTextResize can then size the age text to match.
        binding.playerDetailsPosition.post {
            binding.playerDetailsPosition.text = player.position?.name ?: "-"
        }
    }

    /**
     * Shows everything the database path shows, then the biography, the sponsor image and the
     * banner link, which only this path sets.
     */
    override fun onPlayerDetailsReceivedFromServer(player: PlayerModel) {
        // Called first so the header and title are set before the extra server-only fields.
        onPlayerDetailsReceivedFromDB(player = player)
        player.player?.biography?.let { biography ->
            if (!biography.isBlank()) {
                binding.playerBiography.text = player.player?.biography
                binding.emptyBiographyText.visibility = View.GONE
                binding.playerBiography.visibility = View.VISIBLE
            }
        }
        // The sponsor image URL comes from a localized string resource with %PID% replaced by the
        // player id, or by an empty string if the id is null; a null or blank result skips the
        // sponsor image.
        var urlPlayerShirtImage: String? = TPI18nManager.getI18nInstance(this)
            .resolveString("", R.string.club_team_player_details_banner_image_url_i18n)
            ?.let {
                it.replace(
                    oldValue = "%PID%",
                    newValue = player.player?.id ?: "",
                )
            }
        // The activity is passed as the load callback, so onImageLoadSuccess or onImageLoadFail
        // decides the rest of the layout.
        if (!urlPlayerShirtImage.isNullOrBlank()) {
            with(ExtensionUtils) {
                urlPlayerShirtImage.loadPictureFromUrl(
                    this@PlayerDetailsActivity,
                    binding.sponsorImage,
                    0,
                    0,
                    false,
                    this@PlayerDetailsActivity,
                )
            }
            binding.sponsorImage.visibility = View.VISIBLE
            // The banner URL replaces %session% with the presenter's access token and %PID% with
            // the player id; if resolving gives null, it becomes an empty string, so no click
            // listener is added.
            val accessToken = playerDetailsPresenter.getAccessToken()
            bannerUrl = TPI18nManager.getI18nInstance(this)
                    .resolveString("https://store.example/shop/product/replica-shirt?mobile_app=1&session=%session%", R.string.club_team_player_details_banner_url_i18n)
                    ?.replace(
                            oldValue = "%session%",
                            newValue = accessToken,
                    )?.replace(
                            oldValue = "%PID%",
                            newValue = player.player?.id ?: "",
                    ) ?: ""

        }
    }

    /**
     * Puts back the playerId saved in onSaveInstanceState, keeping the current value as the
     * default when the key is absent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        playerId = savedInstanceState.getString(PLAYER_ITEM_ID, playerId)
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Only playerId is saved; teamId and the match flag are not part of the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(PLAYER_ITEM_ID, playerId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Invoked by the auto-resizing position view. It copies every new size to the age text so both
     * values match.
     */
    override fun onTextResize(
        textView: TextView,
        oldSize: Float,
        newSize: Float,
        isFinal: Boolean,
    ) {
        binding.playerDetailsAge.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize)
        // After the final size, the position label gets a smaller start margin; this is posted so
        // it runs after the current layout.
        if (isFinal) {
            binding.positionLabel.post {
                binding.positionLabel.apply {
                    val layoutParams = binding.positionLabel.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.leftMargin = DeviceInfo.dpToPx(
                        this@PlayerDetailsActivity.resources,
                        DeviceInfo.getDimension(
                            this@PlayerDetailsActivity,
                            R.dimen.player_details_position_label_reduced_start_margin
                        )
                    )
                    binding.positionLabel.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Without a data URI the activity finishes at once. Otherwise the last two path segments are
     * the team id and the player id.
     */
    override fun readBundle() {
        if (intent.data == null) {
            finish()
            return
        }
        // Example: segments [x, "match.details", t1, p9] set the match flag, teamId "t1" and
        // playerId "p9"; with only two segments the flag stays false.
        intent.data!!.pathSegments.let { pathSegment ->
            if (pathSegment.size > 2 && pathSegment[pathSegment.size.minus(3)] == "match.details") {
                openedFromMatchDetails = true
            }
            teamId = pathSegment[pathSegment.size.minus(2)]
            playerId = pathSegment.last()
        }
    }

    /**
     * Each error, empty and content state unlocks the header before switching the flipper, so the
     * user can drag it again.
     */
    override fun showConnectionError() {
        unlockAppBarLayout()
        showChildAtIndex(
            viewFlipper = binding.flipper,
            childIndex = FLIPPER_POSITION_NO_NETWORK
        )
    }

    override fun showContent() {
        unlockAppBarLayout()
        showChildAtIndex(
            viewFlipper = binding.flipper,
            childIndex = FLIPPER_POSITION_CONTENT
        )
    }

    override fun showEmptyView() {
        unlockAppBarLayout()
        showChildAtIndex(
            viewFlipper = binding.flipper,
            childIndex = FLIPPER_POSITION_EMPTY_VIEW
        )
    }

    override fun showGenericErrorView(errorMessage: String?) {
        unlockAppBarLayout()
        showChildAtIndex(
            viewFlipper = binding.flipper,
            childIndex = FLIPPER_POSITION_GENERIC_ERROR
        )
    }

    /**
     * Loading shows the animation and hides seeDetails; it does not touch the drag lock, which
     * unlockAppBarLayout removes later.
     */
    override fun showLoading() {
        binding.loadingAnimation.visibility = View.VISIBLE
        binding.seeDetails.visibility = View.GONE
        showChildAtIndex(
            viewFlipper = binding.flipper,
            childIndex = FLIPPER_POSITION_LOADING
        )
    }
}
