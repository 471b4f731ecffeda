/*
 * Shows a full-screen dialog with a card: an optional image on a framed container, plus an
 * optional description and extra-info text. Callers chain the setters on a new instance before
 * showing it, because onViewCreated reads those fields to fill the views. The primitive and string
 * settings are saved in onSaveInstanceState and restored in onCreate; the bitmap and both
 * drawables are held only in memory. After the first layout pass, a posted runnable sizes the card
 * from the screen height left over by the other views.
 */
package es.dravafen.android.feed.abonado

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.feed.R
import common.android.display.util.DisplayUtils

class VCFCardInfoDialogFragment: DialogFragment() {

    /**
     * Used only when backgroundResourceId is -1; a resource id takes precedence over this
     * drawable.
     */
    private var backgroundDrawable: Drawable? = null
    private var centerImage: Boolean = false
    private var changeScreenBrightness: Boolean = false
    /**
     * Lowest-precedence image source, used only when neither imageResource nor imageDrawable is
     * set.
     */
    private var imageBitmap: Bitmap? = null
    private var imageDrawable: Drawable? = null
    private var resizeImage: Boolean = false
    private var rotation: Float = 0f
    private var shrinkImage: Boolean = false

    /**
     * -1 means unset, both here and for imageResource, and the checks in onViewCreated compare
     * against it.
     */
    private var backgroundResourceId: Int = -1
    private var imageResource: Int = -1
    private var descriptionText: String = ""
    private var moreInfoText: String = ""

    /**
     * Looks the dimension up through DisplayUtils and converts it to pixels for the height sums
     * below; context may be null if the fragment is detached.
     */
    private fun getDimensionInPx(dimenId: Int): Int {
        return DisplayUtils.toPixels(context?.resources, DisplayUtils.getDimension(context, dimenId))
    }

    fun centerImage(): VCFCardInfoDialogFragment {
        centerImage = true
        return this
    }

    fun changeScreenBrightness(): VCFCardInfoDialogFragment {
        changeScreenBrightness = true
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Bundle is null on first creation, so the values set through the builder methods are
        // kept; each field's current value is also the fallback for a missing key.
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

    /**
     * The keys must match those read in onCreate.
     */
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

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Dims the area behind the card with a translucent black window background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6000000")))
        return inflater.inflate(R.layout.fragment_card_info_dialog, container, false)
    }

    /**
     * Stretches the dialog window to fill the screen, so the height arithmetic in onViewCreated
     * can assume the full screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val image = view.findViewById<ImageView>(R.id.image)
        val imageContainer = view.findViewById<View>(R.id.imageContainer)
        val description = view.findViewById<TextView>(R.id.description)

        val closeButton = view.findViewById<ImageView>(R.id.closeButton)

        if (TextUtils.isEmpty(descriptionText)) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = descriptionText
        }

        if (TextUtils.isEmpty(moreInfoText)) {
            // The moreInfo view is looked up through requireView(), which is the same view passed
            // in here.
            requireView().findViewById<TextView>(R.id.moreInfo).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.moreInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.moreInfo).text = moreInfoText
        }

        if (rotation != 0f) {
            image.rotation = rotation
        }
        // Setting screenBrightness to 1f asks for full brightness only while this window is shown.
        if (changeScreenBrightness) {
            dialog?.window?.apply {
                val layoutParams = attributes
                layoutParams.screenBrightness = 1f
                attributes = layoutParams
            }
        }

        // The image source is chosen in order: resource id, then drawable, then bitmap; with none
        // set, the image is hidden.
        if (imageResource != -1) {
            image.setImageResource(imageResource)
        } else if (imageDrawable != null) {
            image.setImageDrawable(imageDrawable)
        } else if (imageBitmap != null) {
            image.setImageBitmap(imageBitmap)
        } else {
            image.visibility = View.GONE
        }

        if (backgroundResourceId != -1) {
            imageContainer.setBackgroundResource(backgroundResourceId)
        } else {
            backgroundDrawable?.let {
                imageContainer.background = backgroundDrawable
            }
        }

        // Dismissing with state loss allowed avoids an exception if the tap comes after the state
        // has been saved.
        closeButton.setOnClickListener{
            dismissAllowingStateLoss()
        }

        // Once laid out, the card takes the screen height left over by the other views
        description.post(Runnable {
            // These 0-or-1 flags add a bottom text margin only for a text view that is visible.
            val verticalPadding = if (description == null || description.visibility != View.VISIBLE) 0 else 1
            val moreInfoView = this.view?.findViewById<TextView>(R.id.moreInfo)
            val moreVerticalPadding = if (moreInfoView == null || moreInfoView.visibility != View.VISIBLE) 0 else 1

            // Worked example: screen height 2000 and a content sum of 500 give cardHeight 1500 and
            // cardWidth 1500 * 2 / 3 = 1000, with integer division.
            val devHeight = DisplayUtils.getScreenHeight(context)
            val contentMaxHeight = DisplayUtils.getStatusBarHeight(context) +
                    (if (closeButton == null) 0 else closeButton.height) +
                    (if (description == null) 0 else description.height) +
                    (if (moreInfoView == null) 0 else moreInfoView.height) +
                    getDimensionInPx(R.dimen.abonado_card_info_close_margin_top) +
                    2 * getDimensionInPx(R.dimen.abonado_card_info_view_margin_vertical) +
                    verticalPadding * getDimensionInPx(R.dimen.abonado_card_text_margin_bottom) +
                    moreVerticalPadding * getDimensionInPx(R.dimen.abonado_card_text_margin_bottom)
            val cardHeight = devHeight - contentMaxHeight
            val cardWidth = cardHeight * 2 / 3

            val layoutParams = imageContainer.layoutParams
            layoutParams.width = cardWidth
            layoutParams.height = cardHeight
            imageContainer.layoutParams = layoutParams

            // Only one option applies, checked in order: resize, then shrink, then center. With a
            // 1500 by 1000 card and a 40 px margin, resize makes the image 1460 wide and 960 tall,
            // because width comes from cardHeight and height from cardWidth.
            if (resizeImage) {
                val imageLayoutParams = image.layoutParams
                imageLayoutParams.width = cardHeight - getDimensionInPx(R.dimen.abonado_card_info_image_margin)
                imageLayoutParams.height = cardWidth - getDimensionInPx(R.dimen.abonado_card_info_image_margin)
                image.layoutParams = imageLayoutParams
            } else if (shrinkImage) {
                val imageLayoutParams = image.layoutParams
                // Shrink makes a square image 70% of the card width; for example, a width of 1000
                // gives 700 by 700.
                imageLayoutParams.height = (cardWidth * 0.7f).toInt()
                imageLayoutParams.width = imageLayoutParams.height
                image.layoutParams = imageLayoutParams
            } else if (centerImage) {
                val centerImageLayoutParams = imageContainer.layoutParams
                // Center scales the container down instead of the image; for example, a height of
                // 1500 becomes 1125, and the width becomes 1125 * 2 / 3 = 750.
                centerImageLayoutParams.height = (centerImageLayoutParams.height * 0.75).toInt()
                centerImageLayoutParams.width = centerImageLayoutParams.height * 2 / 3
                imageContainer.layoutParams = centerImageLayoutParams
            }
        })
    }

    fun resizeImage(): VCFCardInfoDialogFragment {
        resizeImage = true
        return this
    }

    fun rotateImageWith(rotation: Float): VCFCardInfoDialogFragment {
        this.rotation = rotation
        return this
    }

    fun setBackgroundDrawable(drawable: Drawable): VCFCardInfoDialogFragment {
        backgroundDrawable = drawable
        return this
    }

    fun setBackgroundImage(backgroundResourceId: Int): VCFCardInfoDialogFragment {
        this.backgroundResourceId = backgroundResourceId
        return this
    }

    fun setDescription(description: String): VCFCardInfoDialogFragment {
        this.descriptionText = description
        return this
    }

    fun setImageBitmap(bitmap: Bitmap): VCFCardInfoDialogFragment {
        imageBitmap = bitmap
        return this
    }

    fun setImageDrawable(imageDrawable: Drawable?): VCFCardInfoDialogFragment {
        this.imageDrawable = imageDrawable
        return this
    }

    fun setImageResource(imageResourceId: Int): VCFCardInfoDialogFragment {
        imageResource = imageResourceId
        return this
    }

    fun setMoreInfoText(moreInfo: String): VCFCardInfoDialogFragment {
        this.moreInfoText = moreInfo
        return this;
    }

    /**
     * Adds the dialog through a plain transaction commit, without a back-stack entry.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(this, tag)
        fragmentTransaction.commit()
    }

    fun shrinkImage(): VCFCardInfoDialogFragment {
        shrinkImage = true
        return this
    }

    companion object {
        fun newInstance(): VCFCardInfoDialogFragment {
            return VCFCardInfoDialogFragment()
        }

        /**
         * canonicalName is nullable, so TAG can be null.
         */
        val TAG = VCFCardInfoDialogFragment::class.java.canonicalName
    }
}
