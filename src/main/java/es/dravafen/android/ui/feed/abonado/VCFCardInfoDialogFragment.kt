/*
 * Shows a full-screen dialog with a card image, an optional description and optional extra text,
 * over a translucent black window background. Callers set it up through chained builder methods
 * that only store values in fields. onViewCreated reads those fields once to fill the views, then
 * posts a pass that sizes the card from the measured heights of the other views. Because the
 * fields are read only then, the builder calls must come before the view is created. The primitive
 * and string settings are written to the saved state bundle and read back in onCreate.
 */
package es.dravafen.android.ui.feed.abonado

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import es.dravafen.android.R
import es.dravafen.android.databinding.FragmentCardInfoDialogBinding

import device.DeviceInfo

class VCFCardInfoDialogFragment : DialogFragment() {

    companion object {

        /**
         * Used as the fragment tag by the one-argument show overload.
         */
        private val TAG: String? = VCFCardInfoDialogFragment::class.java.canonicalName

        fun newInstance(): VCFCardInfoDialogFragment {
            return VCFCardInfoDialogFragment()
        }

    }

    /**
     * Set in onCreateView; onViewCreated reaches moreInfo through it and the other views through
     * findViewById on the same root.
     */
    private lateinit var binding: FragmentCardInfoDialogBinding

    /**
     * Only applied to the image when it is not 0.
     */
    private var rotation: Float = 0f
    private var shrinkImage: Boolean = false
    private var resizeImage: Boolean = false
    private var centerImage: Boolean = false
    private var changeScreenBrightness: Boolean = false

    private var backgroundDrawable: Drawable? = null
    /**
     * -1 means unset; any other value takes priority over backgroundDrawable.
     */
    private var backgroundResourceId: Int = -1

    private var imageDrawable: Drawable? = null
    /**
     * -1 means unset; any other value takes priority over imageDrawable and imageBitmap.
     */
    private var imageResource: Int = -1
    private var imageBitmap: Bitmap? = null

    private var descriptionText: String = ""
    private var moreInfoText: String = ""

    /**
     * Turns a dimension resource id into pixels by passing the value from DeviceInfo.getDimension
     * to DeviceInfo.dpToPx; it needs a context, so it is only used inside the posted layout pass.
     */
    private val Int.dimensionInPx: Int get() = DeviceInfo.dpToPx(context?.resources, DeviceInfo.getDimension(context, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh start the bundle is null and the builder values stay; each key falls back to
        // the current field value when it is missing.
        savedInstanceState?.let {
            rotation = it.getFloat("rotation", rotation)
            shrinkImage = it.getBoolean("shrinkImage", shrinkImage)
            resizeImage = it.getBoolean("resizeImage", resizeImage)
            centerImage = it.getBoolean("centerImage", centerImage)
            changeScreenBrightness = it.getBoolean("changeScreenBrightness", changeScreenBrightness)
            backgroundResourceId = it.getInt("backgroundResourceId", backgroundResourceId)
            imageResource = it.getInt("imageResource", imageResource)
            descriptionText = it.getString("descriptionText") ?: descriptionText
            moreInfoText = it.getString("moreInfoText") ?: moreInfoText
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat("rotation", rotation)
        outState.putBoolean("shrinkImage", shrinkImage)
        outState.putBoolean("resizeImage", resizeImage)
        outState.putBoolean("centerImage", centerImage)
        outState.putBoolean("changeScreenBrightness", changeScreenBrightness)
        outState.putInt("backgroundResourceId", backgroundResourceId)
        outState.putInt("imageResource", imageResource)
        outState.putString("descriptionText", descriptionText)
        outState.putString("moreInfoText", moreInfoText)
    }

    fun centerImage(): VCFCardInfoDialogFragment {
        centerImage = true
        return this
    }

    fun changeScreenBrightness(): VCFCardInfoDialogFragment {
        changeScreenBrightness = true
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before inflation, so the window already has the translucent black background when
        // the content appears.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6000000")))
        binding = FragmentCardInfoDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Widens the dialog window to match the parent in both dimensions, so the translucent
     * background fills the screen instead of wrapping the content.
     */
    override fun onStart() {
        super.onStart()

        val layoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val image: ImageView = view.findViewById(R.id.image)
        val container: View = view.findViewById(R.id.imageContainer)
        val description: TextView = view.findViewById(R.id.description)
        val close: ImageView = view.findViewById(R.id.closeButton)

        // A blank description, including the empty default, hides the view, so its height and
        // bottom margin drop out of the card size calculation below.
        if (descriptionText.isBlank()) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = descriptionText
        }

        if (moreInfoText.isBlank()) {
            binding.moreInfo.visibility = View.GONE
        } else {
            binding.moreInfo.visibility = View.VISIBLE
            binding.moreInfo.text = moreInfoText
        }

        if (rotation != 0f) {
            image.rotation = rotation
        }

        if (changeScreenBrightness) {
            val layoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes
            // Sets this window's brightness to full while the dialog is shown; other windows are
            // unaffected.
            layoutParams?.screenBrightness = 1f
            dialog?.window?.attributes = layoutParams
        }

        // Image source priority: resource id, then drawable, then bitmap; with none of them the
        // image view is hidden.
        if (imageResource != -1) {
            image.setImageResource(imageResource)
        } else {
            imageDrawable?.let {
                image.setImageDrawable(it)
            } ?: run {
                imageBitmap?.let {
                    image.setImageBitmap(it)
                } ?: run {
                    image.visibility = View.GONE
                }
            }
        }

        // The resource id wins over the drawable; with neither set the container keeps the
        // background from its layout.
        if (backgroundResourceId != -1) {
            container.setBackgroundResource(backgroundResourceId)
        } else {
            backgroundDrawable?.let {
                container.background = it
            }
        }

        close.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Fits the card into the screen height left by the other views, keeping a 2:3 ratio
        description.post {
            // Posting to the description's queue lets this run after layout, so the heights read
            // below are measured values rather than 0.
            val moreInfoVisible = binding.moreInfo.visibility == View.VISIBLE
            val descriptionVisible = description.visibility == View.VISIBLE

            val screenHeight = DeviceInfo.getScreenHeight(context)
            // Boolean.compareTo(false) gives 1 for true and 0 for false, so each bottom text
            // margin is counted only when its view is visible.
            val elementsHeight = close.height + description.height + R.dimen.abonado_card_info_close_margin_top.dimensionInPx + binding.moreInfo.height + descriptionVisible.compareTo(false).times(R.dimen.abonado_card_text_margin_bottom.dimensionInPx) + moreInfoVisible.compareTo(false).times(R.dimen.abonado_card_text_margin_bottom.dimensionInPx) + R.dimen.abonado_card_info_view_margin_vertical.dimensionInPx * 2 + DeviceInfo.getStatusBarHeight(context)

            // Example: a screen height of 2000 px and elements height of 500 px give a 1500 px
            // tall card and 1000 px wide card (2:3, integer division).
            val cardHeight = screenHeight - elementsHeight
            val cardWidth = cardHeight * 2 / 3

            val containerLayoutParams = container.layoutParams
            containerLayoutParams.width = cardWidth
            containerLayoutParams.height = cardHeight
            container.layoutParams = containerLayoutParams

            // Only one mode applies, in the order resize, shrink, center. Example with the 1500 by
            // 1000 card and a 40 px margin: resize gives an image 1460 wide by 960 tall, taking
            // its width from the card height.
            if (resizeImage) {
                val imageLayoutParams = image.layoutParams
                imageLayoutParams.width = cardHeight - R.dimen.abonado_card_info_image_margin.dimensionInPx
                imageLayoutParams.height = cardWidth - R.dimen.abonado_card_info_image_margin.dimensionInPx
                image.layoutParams = imageLayoutParams
            } else if (shrinkImage) {
                val imageLayoutParams = image.layoutParams
                // Square image at 70% of the card width: 1000 px wide gives 700 by 700.
                val imageSize = cardWidth * 0.7f
                imageLayoutParams.height = imageSize.toInt()
                imageLayoutParams.width = imageSize.toInt()
                image.layoutParams = imageLayoutParams
            } else if (centerImage) {
                val imageContainerLayoutParams = container.layoutParams
                // Reduces the already-set container to 75% of its height and keeps 2:3: 1500
                // becomes 1125 tall by 750 wide.
                val newHeight = imageContainerLayoutParams.height * 0.75f
                imageContainerLayoutParams.height = newHeight.toInt()
                imageContainerLayoutParams.width = (imageContainerLayoutParams.height * 2 / 3)
                container.layoutParams = imageContainerLayoutParams
            }
        }
    }

    fun resizeImage(): VCFCardInfoDialogFragment {
        resizeImage = true
        return this
    }

    fun rotateImageWith(degrees: Float): VCFCardInfoDialogFragment {
        rotation = degrees
        return this
    }

    fun setBackgroundDrawable(drawable: Drawable): VCFCardInfoDialogFragment {
        backgroundDrawable = drawable
        return this
    }

    fun setBackgroundImage(resourceId: Int): VCFCardInfoDialogFragment {
        backgroundResourceId = resourceId
        return this
    }

    fun setDescription(description: String): VCFCardInfoDialogFragment {
        descriptionText = description
        return this
    }

    fun setImageBitmap(bitmap: Bitmap): VCFCardInfoDialogFragment {
        imageBitmap = bitmap
        return this
    }

    fun setImageDrawable(drawable: Drawable?): VCFCardInfoDialogFragment {
        imageDrawable = drawable
        return this
    }

    fun setImageResource(resource: Int): VCFCardInfoDialogFragment {
        imageResource = resource
        return this
    }

    fun setMoreInfoText(moreInfo: String): VCFCardInfoDialogFragment {
        moreInfoText = moreInfo
        return this
    }

    /**
     * Adds the fragment in its own transaction and commits it instead of calling the superclass
     * implementation.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commit()
    }

    fun shrinkImage(): VCFCardInfoDialogFragment {
        shrinkImage = true
        return this
    }

    /**
     * Uses the class's canonical name as the tag.
     */
    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }

}
