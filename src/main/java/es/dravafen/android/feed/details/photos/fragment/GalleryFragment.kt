/*
 * Shows a swipeable gallery of photos and videos, either from a GalleryModel passed in the
 * arguments or from item details requested from the presenter by ID. readBundle fills the item
 * fields, and onActivityCreated wires the retry views, then renders the passed media at once or
 * starts a load. onItemLoaded and the show* flipper switches from the View contract are where
 * loaded data and load state arrive. onItemLoaded builds the pager adapter, caches one blurred
 * placeholder per page, and listens for page changes to play or stop video, move the tab indicator
 * and tell the host activity. Orientation, zoom and taps decide when the tabs, blur background and
 * caption are visible.
 */
package es.dravafen.android.feed.details.photos.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator

import androidx.viewpager.widget.ViewPager

import cr.legend.base.framework.BasePresenter2
import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.dao.model.GalleryModel
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.details.photos.FeedItemPhotosDetailsActivity
import es.dravafen.android.feed.details.photos.GalleryDetailsPagerAdapter
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.android.synthetic.main.fragment_gallery.*

import java.util.TimeZone

class GalleryFragment 
	: VCFBaseViewFragment(), GalleryFragmentContract.View, View.OnClickListener, GalleryDetailsPagerAdapter.OnZoomListener, GalleryDetailsPagerAdapter.OnImageClickListener, GalleryDetailsPagerAdapter.OnVideoFullScreenListener {
	
	// Host activity callback that receives the media of each page as it becomes selected; it is
	// set in onAttach only when the activity implements it.
	interface OnItemSelectedListener {
		fun onItemSelected(model : MediaModel)
	}
	
	private var feedGalleryAdapter : GalleryDetailsPagerAdapter? = null
	private var hasCaption = false
	// Label sent with the PauseVideo analytics event; it stays empty unless the arguments carry
	// one.
	private var analyticsPauseVideoLabel = ""
	
	// Media list for the pager. readBundle sets it from a passed gallery, or leaves it null when
	// that gallery's media is null or empty, and onItemLoaded sets it from loaded data. A non-null
	// value makes onActivityCreated skip the load.
	private var itemModel : List<MediaModel>? = null
	// Source constant from the arguments that picks the caption icon in setCaption; it is 0 when
	// not passed.
	private var itemSource = 0
	// Page to open on. It is used unchecked as an index into the media list, so it must lie
	// between 0 and size minus 1.
	private var itemPosition = 0
	// ID handed to the presenter; it stays "0" when the arguments carry none.
	private var itemID = "0"
	
	var itemSelectedListener : OnItemSelectedListener? = null
	// One cached blurred placeholder per page, with the same size as the media list and filled
	// lazily by hideBlur. It is only initialised in onItemLoaded, so hideBlur must not run before
	// that.
	private lateinit var blurImages : Array<Bitmap?>
	
	private val presenter by lazy { GalleryFragmentPresenter(context, this) }

	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		try {
			itemSelectedListener = activity as OnItemSelectedListener
		} catch (e: ClassCastException) {
			// The activity does not implement OnItemSelectedListener; the listener stays null
		}
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?) : View = inflater.inflate(R.layout.fragment_gallery, container, false)
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		
		setupUI()
		
		// A gallery passed in the arguments is shown without any load; otherwise the item is
		// requested by itemID.
		itemModel?.let {
			onItemLoaded(it)
		} ?: run {
			loadContent()
		}
	}
	
	// The adapter pauses video before the base class handles the pause, and resumes it in
	// onResume.
	override fun onPause() {
		feedGalleryAdapter?.pauseVideo()
		super.onPause()
	}
	
	override fun onResume() {
		feedGalleryAdapter?.resumeVideo()
		super.onResume()
	}
	
	// Stops playback and clears the adapter's arrays before the fragment is destroyed.
	override fun onDestroy() {
		feedGalleryAdapter?.let {
			it.stopVideo()
			it.clearArrays()
		}
		super.onDestroy()
	}
	
	override fun onClick(view: View?) {
		when(view?.id) {
			connectivityErrorView?.id,
			emptyErrorView?.id,
			genericErrorView?.id -> loadContent()
		}
	}
	
	private var connectivityErrorView : View? = null
	private var genericErrorView : View? = null
	private var emptyErrorView : View? = null
	
	// Takes the error screens from the flipper by the FLIPPER_POSITION constants, so the child
	// order in the layout must match them. Tapping any of the three views retries loadContent.
	private fun setupUI() {
		connectivityErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
		genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
		emptyErrorView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
		
		connectivityErrorView?.setOnClickListener(this)
		genericErrorView?.setOnClickListener(this)
		emptyErrorView?.setOnClickListener(this)
	}
	
	private fun loadContent() {
		presenter.getItemDetails(itemID)
	}
	
	// Social items get a caption; all other items hide it. Only a GalleryModel supplies media in
	// that branch, so any other type keeps the current itemModel, which must already be set or the
	// !! below throws.
	override fun onItemLoaded(item : Any) {
		if(item is FeedSocialNetworkModel) {
			itemModel = item.media!!
			hasCaption = true
			
			setCaption(item)
		} else {
			detailsGalleryCaption.visibility = View.GONE
			detailsGalleryCaptionShadow.visibility = View.GONE
			
			if(item is GalleryModel)
				itemModel = item.media!!
		}
		
		val mediaModels : List<MediaModel> = itemModel!! //!! => No null
		// Creates a fresh cache sized to this list, dropping bitmaps from any earlier load.
		blurImages = arrayOfNulls(mediaModels.size)
		
		feedGalleryAdapter =
			GalleryDetailsPagerAdapter(
				layoutInflater,
				mediaModels,
				this,
				this,
				this, {
					displayErrorDialogPlayingVideo()
				}, {
					GAInstance(requireContext()).sendAnalyticsEvent("PauseVideo", Globals.Companion.AnalyticsCategory.VIDEO.category, analyticsPauseVideoLabel)
				}
			)
		
		detailsGalleryViewPager.adapter = feedGalleryAdapter
		detailsGalleryTabLayout.setNumOfTabs(mediaModels.size)
		// Keeps one page on each side of the current one alive.
		detailsGalleryViewPager.offscreenPageLimit = 1
		
		// The first page's blur is shown unconditionally and announced to the host; index 0
		// requires a non-empty list.
		hideBlur(mediaModels[0], 0, true)
		itemSelectedListener?.onItemSelected(mediaModels[0])
		
		detailsGalleryViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {
				// Idle plays the settled page's video and dragging stops it, so video runs only
				// while the pager is at rest.
				val position = detailsGalleryViewPager.currentItem
				when {
					state == ViewPager.SCROLL_STATE_IDLE -> {
						feedGalleryAdapter?.playVideo(position)
					}
					state == ViewPager.SCROLL_STATE_DRAGGING -> feedGalleryAdapter?.stopVideo(position)
				}
			}
			
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			}
			
			override fun onPageSelected(position: Int) {
				// Video pages hide the tabs and blur. Picture pages show them only in portrait; in
				// landscape the earlier visibility stays. The blur is re-applied only for a
				// picture in portrait.
				var model = mediaModels[position]
				if (model.mediumType == MediaModel.MEDIA_TYPE_VIDEO) {
					detailsGalleryTabLayout.visibility = View.INVISIBLE
					blurryImage.visibility = View.INVISIBLE
				} else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					detailsGalleryTabLayout.visibility = View.VISIBLE
					blurryImage.visibility = View.VISIBLE
				}
				
				hideBlur(model, position, model.mediumType == MediaModel.MEDIA_TYPE_PIC && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
				detailsGalleryTabLayout.setScrollPosition(position, 0f, true)
				itemSelectedListener?.onItemSelected(model)
			}
		})
		
		// With itemPosition 3 in a five-item list, the pager moves to page 3 and onPageSelected
		// fires for it after page 0 was announced above. With itemPosition 0 the item does not
		// change, so no callback fires.
		detailsGalleryViewPager.currentItem = itemPosition
		
		// medium type 2 is a video: start it once the pager is laid out
		if(mediaModels[itemPosition].mediumType == MediaModel.MEDIA_TYPE_VIDEO) {
			detailsGalleryViewPager.post {
				feedGalleryAdapter?.playVideo(itemPosition)
			}
		}
		
	}
	
	// Always fades the current blur out over 250 ms. When showBlur is set and a placeholder
	// exists, the page's blurred bitmap is swapped in when the fade ends and fades back in. A null
	// decode result is still cached, so decoding is retried next time and only the fade-out runs.
	private fun hideBlur(model: MediaModel, index : Int, showBlur : Boolean) {
		
		val animator = ObjectAnimator.ofInt(blurryImage, "imageAlpha", 0x33, 0x00)
		animator.duration = 250
		
		if (showBlur && model.placeholder != null) {
			val bitmap = blurImages[index] ?: with(ExtensionUtils) {
				model.placeholder!!.decodeWithBlur(requireContext())
			}.also {
				blurImages[index] = it
			}
			
			bitmap?.let { blurImage ->
				animator.addListener(object : Animator.AnimatorListener {
					override fun onAnimationRepeat(animation: Animator?) {
						//Empty override
					}
					
					override fun onAnimationCancel(animation: Animator?) {
						//Empty override
					}
					
					override fun onAnimationStart(animation: Animator?) {
						//Empty override
					}
					
					override fun onAnimationEnd(animation: Animator?) {
						// Safe call because this runs 250 ms after start, when the view may no
						// longer exist.
						blurryImage?.setImageBitmap(blurImage)
						val imageAppearAnimator = ObjectAnimator.ofInt(blurryImage, "imageAlpha", 0x00, 0x33)
						imageAppearAnimator.duration = 250
						imageAppearAnimator.start()
					}
				})
			}
		}
		
		animator.start()
	}
	
	// Media of the page on screen, or null while no list is set.
	val selectedMedia : MediaModel?
		get() = itemModel?.let { model ->
			model[detailsGalleryViewPager.currentItem]
		}
	
	
	//<editor-fold desc="private fun startFadeOut(view : View)">
	private fun startFadeOut(view: View) {
		ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
			duration = 750
		}.start()
	}
	//</editor-fold>
	
	//<editor-fold desc="private fun startFadeIn(view: View)">
	private fun startFadeIn(view: View) {
		ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
			duration = 750
		}.start()
	}
	//</editor-fold>
	
	private fun displayErrorDialogPlayingVideo() {
		// Uses the localized title and message when the resolver returns one, and the bundled
		// strings otherwise.
		val title = TPI18nManager.getI18nInstance(context).resolveString(
			getString(R.string.error_message_video_error_title),
			R.string.error_message_video_error_title_i18n
		) ?: getString(R.string.error_message_video_error_title)

		val message = TPI18nManager.getI18nInstance(context).resolveString(
			getString(R.string.error_message_video_error_message),
			R.string.error_message_video_error_message_i18n
		) ?: getString(R.string.error_message_video_error_message)

		val btnOk = getString(R.string.ok)
		with(ExtensionUtils) {
			childFragmentManager.showErrorDialog(title, message, btnOk)
		}
	}
	
	override fun showLoading() {
		flipper.displayedChild = FLIPPER_POSITION_LOADING
	}
	
	override fun showContent() {
		flipper.displayedChild = FLIPPER_POSITION_CONTENT
	}
	
	override fun showConnectionError() {
		flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
	}
	
	override fun showGenericErrorView(errorText: String?) {
		flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
	}
	
	override fun showEmptyView() {
		flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
	}
	
	private fun setCaption(item : FeedSocialNetworkModel) {
		
		// The date is parsed as UTC with this pattern. The caption date is hidden when
		// getTimepassed returns null.
		val	date = DateUtils.stringToDate(item.date, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"), true)
		var hasAnyData = false
		DateUtils.getTimepassed(context, date)?.let { timePassed ->
			hasAnyData = true
			galleryCaptionDate.text = timePassed
		} ?: run {
			galleryCaptionDate.visibility = View.GONE
		}
		// Title wins over text; if both are null the text view is hidden.
		item.title?.let {
			hasAnyData = true
			galleryCaptionText.text = it
		} ?: item.text?.let {
			hasAnyData = true
			galleryCaptionText.text = it
		} ?: run {
			galleryCaptionText.visibility = View.GONE
		}
		
		// Any source other than the three known networks hides the icon, including the default 0.
		if(itemSource == Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK) {
			galleryCaptionIcon.setImageResource(R.drawable.ic_facebook)
		} else if(itemSource == Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM) {
			galleryCaptionIcon.setImageResource(R.drawable.ic_instagram)
		} else if(itemSource == Globals.SOCIAL_NETWORK_SOURCE_TWITTER) {
			galleryCaptionIcon.setImageResource(R.drawable.ic_twitter)
		} else {
			galleryCaptionIcon.visibility = View.GONE
		}
		
		// The slide-up animation runs only when a date or text was shown.
		if(hasAnyData) {
			// config_longAnimTime becomes the duration. When it is 0 or no context exists, the
			// duration loaded from the animation resource is kept.
			val longAnimation = context?.resources?.getInteger(android.R.integer.config_longAnimTime)?.toLong() ?: 0L
			AnimationUtils.loadAnimation(context, R.anim.bottom_up).apply {
				interpolator = DecelerateInterpolator()
				duration = longAnimation.let {
					when (it.toInt()) {
						0 -> duration
						else -> it
					}
				}
				
			}.let { animation ->
				detailsGalleryCaption.startAnimation(animation)
				detailsGalleryCaptionShadow.startAnimation(animation)
			}
		}
	}
	
	// Zoom turns off paging so pan gestures reach the image. Tabs are hidden while zoomed or in
	// landscape.
	override fun onZoom(isTrue: Boolean) {
		val activity = requireActivity()
		val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
		
		detailsGalleryViewPager.setPagingEnabled(!isTrue)
		detailsGalleryTabLayout.visibility = if (isTrue || !isPortrait) {
			View.INVISIBLE
		} else {
			View.VISIBLE
		}
	}
	
	// Toggles the caption only for social items in portrait. An alpha of exactly 0 means hidden,
	// so it fades in; any other value, including mid-fade, fades it out.
	override fun onClick() {
		if(hasCaption && requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			when(detailsGalleryCaption.alpha) {
				0f -> {
					startFadeIn(detailsGalleryCaption)
					startFadeIn(detailsGalleryCaptionShadow)
				}
				else -> {
					startFadeOut(detailsGalleryCaption)
					startFadeOut(detailsGalleryCaptionShadow)
				}
			}
		}
	}
	
	// Landscape hides the tabs and blur and sets the caption alpha to 0, so the next tap fades it
	// in. Portrait restores the tabs and blur only for a picture page; the caption stays hidden
	// until tapped.
	fun onPageConfigurationChanged(newConfig : Configuration?) {
		feedGalleryAdapter?.onConfigurationChanged(newConfig, detailsGalleryViewPager.currentItem)
		
		if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
			itemModel?.let { model ->
				model[detailsGalleryViewPager.currentItem]?.let { mediaModel ->
					if (mediaModel.mediumType == MediaModel.MEDIA_TYPE_PIC) {
						detailsGalleryTabLayout.visibility = View.VISIBLE
						blurryImage.visibility = View.VISIBLE
					}
				}
			}
		} else {
			blurryImage.visibility = View.INVISIBLE
			detailsGalleryTabLayout.visibility = View.INVISIBLE
			detailsGalleryCaption.alpha = 0f
			detailsGalleryCaptionShadow.alpha = 0f
		}
	}

	// Portrait or unspecified becomes landscape and anything else becomes portrait. This happens
	// only when hosted by FeedItemPhotosDetailsActivity.
	override fun toggleFullScreen() {
		val activity = activity

		if (activity is FeedItemPhotosDetailsActivity) {

			// lock orientation
			activity.requestedOrientation = when (activity.getRequestedOrientation()) {
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			}
		}
	}
	
	// Each field changes only when its key is present. A passed gallery whose media is empty
	// leaves itemModel null, so the item is loaded by ID instead.
	override fun readBundle() {
		arguments?.let { bundle ->
			
			if (bundle.containsKey(BUNDLE_EXTRA_GALLERY_ID))
				itemID = bundle.getString(BUNDLE_EXTRA_GALLERY_ID)!!
			
			if (bundle.containsKey(BUNDLE_EXTRA_GALLERY_POSITION))
				itemPosition = bundle.getInt(BUNDLE_EXTRA_GALLERY_POSITION)
			
			if (bundle.containsKey(BUNDLE_EXTRA_GALLERY_TYPE))
				itemSource = bundle.getInt(BUNDLE_EXTRA_GALLERY_TYPE)
			
			if (bundle.containsKey(BUNDLE_EXTRA_GALLERY))
				itemModel = bundle.getParcelable<GalleryModel>(BUNDLE_EXTRA_GALLERY)?.media?.takeIf { it.isNotEmpty() }
			
			if (bundle.containsKey(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL))
				analyticsPauseVideoLabel = bundle.getString(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL, "")
		}
	}
	
	override fun getPresenter(): BasePresenter2<*> =presenter
	
	companion object {
		
		val TAG: String = GalleryFragment::class.java.canonicalName
		
		/**
		 * Child indexes of the flipper; they must match the order of its children in
		 * fragment_gallery.
		 */
		private const val FLIPPER_POSITION_CONTENT = 0
		private const val FLIPPER_POSITION_LOADING = 1
		private const val FLIPPER_POSITION_NO_NETWORK = 2
		private const val FLIPPER_POSITION_GENERIC_ERROR = 3
		private const val FLIPPER_POSITION_EMPTY_VIEW = 4
		
		private const val BUNDLE_EXTRA_GALLERY_ID = "gallery.Extra.ID"
		private const val BUNDLE_EXTRA_GALLERY_POSITION = "gallery.Extra.Position"
		private const val BUNDLE_EXTRA_GALLERY_TYPE = "gallery.Extra.Type"
		private const val BUNDLE_EXTRA_GALLERY = "gallery.Extra.Gallery"
		private const val BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL ="gallery.Extra.AnalyticsPauseVideoLabel"
		
		/**
		 * Builds a fragment that loads its item by ID through the presenter; galleryType selects
		 * the caption icon.
		 */
		fun newInstance(galleryID : String, galleryPosition : Int, galleryType : Int, analyticsLabel: String = ""): GalleryFragment {
			val args = Bundle().apply {
				putString(BUNDLE_EXTRA_GALLERY_ID, galleryID)
				putInt(BUNDLE_EXTRA_GALLERY_POSITION, galleryPosition)
				putInt(BUNDLE_EXTRA_GALLERY_TYPE, galleryType)
				putString(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL, analyticsLabel)
			}
			
			return GalleryFragment().apply {
				arguments = args
			}
		}
		
		/**
		 * Builds a fragment that shows the given gallery directly. No ID or type is stored, so
		 * itemID stays "0" and the source is 0 if a load is ever needed.
		 */
		fun newInstance(gallery : GalleryModel, galleryPosition : Int, analyticsLabel: String = ""): GalleryFragment {
			val args = Bundle().apply {
				putParcelable(BUNDLE_EXTRA_GALLERY, gallery)
				putInt(BUNDLE_EXTRA_GALLERY_POSITION, galleryPosition)
				putString(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL, analyticsLabel)
			}
			
			return GalleryFragment().apply {
				arguments = args
			}
		}
	}
}
