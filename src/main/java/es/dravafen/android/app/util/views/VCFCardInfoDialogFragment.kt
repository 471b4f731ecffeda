/*
 * Shows a full-screen card dialog whose image, background, texts, rotation, brightness and sizing
 * mode are chosen through chained setters before it is shown. Each setter stores a value in a
 * field and returns the fragment. onViewCreated reads those fields to fill or hide views, then
 * posts a step that sizes the card container at a 2:3 ratio from the screen height left after the
 * texts and margins. Primitive options and texts go to the saved-state Bundle and are read back in
 * onCreate, while the Drawable and Bitmap fields live only in memory. Setters called after the
 * view is created do not change it.
 */
package es.dravafen.android.app.util.views

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import core.ui.display.extensions.dimensionToPx
import core.ui.display.extensions.getDimensionByResId
import core.ui.display.extensions.getDisplayHeight
import core.ui.display.extensions.getStatusBarHeight
import es.dravafen.android.app.R
import kotlinx.android.synthetic.main.fragment_card_info_dialog.moreInfo

class VCFCardInfoDialogFragment : DialogFragment() {
    companion object {
        val TAG: String? = VCFCardInfoDialogFragment::class.java.canonicalName

        fun newInstance(): VCFCardInfoDialogFragment = VCFCardInfoDialogFragment()
    }

    /**
     * -1 marks that no image resource is set; any other value wins over the drawable and the
     * bitmap in onViewCreated.
     */
    private var imageResource: Int = -1
    private var imageDrawable: Drawable? = null
    private var imageBitmap: Bitmap? = null
    /**
     * Both null and empty hide the matching TextView.
     */
    private var descriptionText: String? = ""
    private var moreInfoText: String? = ""
    /**
     * -1 marks that no background resource is set; any other value takes precedence over
     * backgroundDrawable.
     */
    private var backgroundResourceId: Int = -1
    private var backgroundDrawable: Drawable? = null
    private var rotation: Float = 0F
    private var centerImage: Boolean = false
    private var resizeImage: Boolean = false
    private var shrinkImage: Boolean = false
    private var changeScreenBrightness: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key falls back to the current field value, so a missing key keeps the default, and
        // a null string keeps the previous text through the elvis.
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
     * Only primitives and strings are stored, so imageDrawable, imageBitmap and backgroundDrawable
     * are lost on recreation. A recreated dialog then falls back to the resource ids or hides the
     * image.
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
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6000000")))
        val view = inflater.inflate(R.layout.fragment_card_info_dialog, container, false)

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window

        val windowLayoutParams = window?.attributes
        windowLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowLayoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT

        window?.attributes = windowLayoutParams
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val imageView = view.findViewById<ImageView>(R.id.image)
        val containerView = view.findViewById<View>(es.dravafen.android.club.R.id.imageContainer)
        val descriptionView = view.findViewById<TextView>(R.id.description)
        val closeButtonView = view.findViewById<ImageView>(es.valenciacf.android.app.R.id.closeButton)

        if (TextUtils.isEmpty(descriptionText)) {
            descriptionView.visibility = View.GONE
        } else {
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = descriptionText
        }

        if (TextUtils.isEmpty(moreInfoText)) {
            moreInfo.visibility = View.GONE
        } else {
            moreInfo.visibility = View.VISIBLE
            moreInfo.text = moreInfoText
        }

        // Zero leaves the ImageView's rotation from the layout untouched.
        if (rotation != 0f) {
            imageView.rotation = rotation
        }

        if (changeScreenBrightness) {
            val layout = dialog?.window?.attributes
            // 1F requests full brightness for this dialog's window only; the attributes are
            // written back to apply it.
            layout?.screenBrightness = 1F
            dialog?.window?.attributes = layout
        }

        // Image sources are tried in this order: resource, drawable, bitmap. With none set, the
        // ImageView is hidden.
        if (imageResource != -1) {
            imageView.setImageResource(imageResource)
        } else if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable)
        } else if (imageBitmap != null) {
            imageView.setImageBitmap(imageBitmap)
        } else {
            imageView.visibility = View.GONE
        }

        // With neither background set, the container keeps the background from its layout.
        if (backgroundResourceId != -1) {
            containerView.setBackgroundResource(backgroundResourceId)
        } else if (backgroundDrawable != null) {
            containerView.background = backgroundDrawable
        }

        closeButtonView.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Posted so the sizing runs after layout, when the close button and text views have
        // measured heights.
        descriptionView.post {
            // Size the card to the screen height left over by the other views, keeping a 2:3 ratio
            val hasDescription = descriptionView?.visibility == View.VISIBLE
            val hasMoreInfo = moreInfo?.visibility == View.VISIBLE

            val screenHeight = context.getDisplayHeight()

            val statusBarHeight = context.getStatusBarHeight()
            val closeTextHeight = closeButtonView?.height ?: 0
            val descriptionHeight = descriptionView?.height ?: 0
            val moreInfoHeight = moreInfo?.height ?: 0
            val heightTopSpace = statusBarHeight + closeTextHeight + descriptionHeight + moreInfoHeight + getDimensionInPx(R.dimen.abonado_card_info_close_margin_top)
            val heightBottomSpace = getDimensionInPx(R.dimen.abonado_card_info_view_margin_vertical) * 2
            // Each text adds its bottom margin only when visible; with both hidden, only the top
            // and bottom spacing is subtracted.
            val marginBottomSpace = if (hasDescription) {
                getDimensionInPx(R.dimen.abonado_card_text_margin_bottom)
            } else {
                0
            }
            val marginBottomMoreInfo = if (hasMoreInfo) {
                getDimensionInPx(R.dimen.abonado_card_text_margin_bottom)
            } else {
                0
            }
            val imageHeight = screenHeight - heightTopSpace - heightBottomSpace - marginBottomSpace - marginBottomMoreInfo
            // Example: a 2200 px screen with 600 px of top space, 100 px of bottom space and both
            // texts visible with 50 px margins gives imageHeight 2200 - 600 - 100 - 50 - 50 = 1400
            // and imageWidth 933.
            val imageWidth = 2 * imageHeight / 3

            val weatherTypeLayoutParams = containerView.layoutParams
            weatherTypeLayoutParams.width = imageWidth
            weatherTypeLayoutParams.height = imageHeight

            containerView.layoutParams = weatherTypeLayoutParams

            // The sizing modes are exclusive: resizeImage wins over shrinkImage, which wins over
            // centerImage, whatever order the setters were called in.
            if (resizeImage) {
                val imageLayoutParams = imageView.layoutParams
                val imageSide = getDimensionInPx(R.dimen.abonado_card_info_image_margin)
                // Width is derived from imageHeight and height from imageWidth, each less the
                // margin dimension; for 1400 by 933 and a 40 px margin, the image is 1360 wide and
                // 893 tall.
                imageLayoutParams.width = imageHeight - imageSide
                imageLayoutParams.height = imageWidth - imageSide
                imageView.layoutParams = imageLayoutParams
            } else if (shrinkImage) {
                val imageLayoutParams = imageView.layoutParams
                // A square at 70% of the card width: 933 * 0.7 = 653.1, truncated to 653.
                val shrinkSide = (imageWidth * 0.7F).toInt()

                imageLayoutParams.width = shrinkSide
                imageLayoutParams.height = shrinkSide

                imageView.layoutParams = imageLayoutParams
            } else if (centerImage) {
                val containerLayoutParams = containerView.layoutParams
                // Shrinks the container sized above to 75% of its height and recomputes the width
                // at 2:3, so 1400 tall becomes 1050 tall and 700 wide.
                containerLayoutParams.height = (containerLayoutParams.height * 0.75F).toInt()
                containerLayoutParams.width = 2 * containerLayoutParams.height / 3

                containerView.layoutParams = containerLayoutParams
            }
        }
    }

    private fun getDimensionInPx(@DimenRes dimenId: Int): Int {
        return context?.resources.dimensionToPx(context.getDimensionByResId(dimenId))
    }

    override fun show(
        manager: FragmentManager,
        tag: String?,
    ) {
        // Adds the dialog under tag in its own transaction; commit is asynchronous, so the dialog
        // appears once pending transactions run.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }

    /**
     * Returns this so options can be chained between newInstance() and show().
     */
    fun rotateImageWith(rotation: Float): VCFCardInfoDialogFragment {
        this.rotation = rotation
        return this
    }

    fun centerImage(): VCFCardInfoDialogFragment {
        centerImage = true
        return this
    }

    fun resizeImage(): VCFCardInfoDialogFragment {
        resizeImage = true
        return this
    }

    fun shrinkImage(): VCFCardInfoDialogFragment {
        shrinkImage = true
        return this
    }

    fun changeScreenBrightness(): VCFCardInfoDialogFragment {
        changeScreenBrightness = true
        return this
    }

    /**
     * Any value other than -1 makes this resource override a drawable or bitmap that is also set.
     */
    fun setImageResource(imageResource: Int): VCFCardInfoDialogFragment {
        this.imageResource = imageResource
        return this
    }

    /**
     * Passing null clears the drawable, so a bitmap, if set and no resource is set, is used
     * instead.
     */
    fun setImageDrawable(imageDrawable: Drawable?): VCFCardInfoDialogFragment {
        this.imageDrawable = imageDrawable
        return this
    }

    fun setImageBitmap(bitmap: Bitmap): VCFCardInfoDialogFragment {
        imageBitmap = bitmap
        return this
    }

    fun setDescription(description: String): VCFCardInfoDialogFragment {
        descriptionText = description
        return this
    }

    fun setMoreInfoText(moreInfo: String): VCFCardInfoDialogFragment {
        moreInfoText = moreInfo
        return this
    }

    fun setBackgroundImage(backgroundResourceId: Int): VCFCardInfoDialogFragment {
        this.backgroundResourceId = backgroundResourceId
        return this
    }

    fun setBackgroundDrawable(drawable: Drawable): VCFCardInfoDialogFragment {
        this.backgroundDrawable = drawable
        return this
    }
}
