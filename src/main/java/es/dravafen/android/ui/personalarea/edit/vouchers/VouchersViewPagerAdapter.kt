package es.dravafen.android.ui.personalarea.edit.vouchers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.data.model.BarcodeModel
import es.dravafen.android.data.model.PromotionalCodeModel
import es.dravafen.android.data.model.VoucherModel
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.tools.ExtensionUtils

import com.journeyapps.barcodescanner.BarcodeEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import androidx.core.text.HtmlCompat

import device.DeviceInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//region GLOBAL VARIABLES
/**
 * Adapter for the vouchers view pager.
 * It manages the setting of data to the vouchers views.
 */
class VouchersViewPagerAdapter(
    private val layoutInflater: LayoutInflater,
    private val vouchersList: List<VoucherModel>,
    private val onBarcodeClickListener: (Drawable, Boolean) -> Unit) : PagerAdapter()
{
    companion object
    {
        // VouchersViewPagerAdapter TAG
        private val TAG = VouchersViewPagerAdapter::class.java.canonicalName

        // These are child indices of bottomViewFlipper and must follow the order of its children
        // in view_voucher_item.
        private const val FLIPPER_QR_CODE_POSITION = 0
        private const val FLIPPER_BARCODE_POSITION = 1
        private const val FLIPPER_NUMERIC_CODE_POSITION = 2
        private const val FLIPPER_ERROR_POSITION = 3

        // Full flip length in ms. Fades use half of it, so fade out and fade in each take 325 ms.
        private const val ANIMATION_DURATION = 650L
        private const val CAMERA_DISTANCE = 8000
    }
    //endregion

    //region LIFE CYCLE
    override fun getCount(): Int = vouchersList.size

    /**
     * instantiateItem returns the item view itself as the key, so comparing the two identifies the
     * page.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any
    {
        // Not attached here because the view is added to the container at the end of
        // instantiateItem.
        val itemView = layoutInflater.inflate(R.layout.view_voucher_item, container, false)
        val voucherData = vouchersList[position]

        // Find the views
        val voucherFrontSide: ConstraintLayout = itemView.findViewById(R.id.voucherFrontSide)
        val voucherBackSide: ConstraintLayout = itemView.findViewById(R.id.voucherBackSide)
        val voucherInfoButton: ImageView = itemView.findViewById(R.id.voucherInfoButton)
        val voucherCloseButton: ImageView = itemView.findViewById(R.id.voucherCloseButton)
        val voucherCover: ImageView = itemView.findViewById(R.id.voucherCover)
        val voucherDate: TextView = itemView.findViewById(R.id.voucherDate)
        val voucherDescription: TextView = itemView.findViewById(R.id.voucherDescription)
        val descriptionContainer: ScrollView = itemView.findViewById(R.id.descriptionContainer)
        val voucherTitle: TextView = itemView.findViewById(R.id.voucherTitle)
        val voucherSubtitle: TextView = itemView.findViewById(R.id.voucherSubtitle)
        val termsOfUseTitle: TextView = itemView.findViewById(R.id.termsOfUseTitle)
        val termsOfUseSubtitle: TextView = itemView.findViewById(R.id.termsOfUseSubtitle)
        val termsOfUseDescription: TextView = itemView.findViewById(R.id.termsOfUseDescription)

        // Loads the voucher cover image
        voucherData.cover?.image?.let {
            // The cover is only loaded when both the cover and its image are non-null; otherwise
            // the layout's default is kept.
            with(ExtensionUtils) {
                it.loadPictureFromUrl(
                    layoutInflater.context,
                    voucherCover)
            }
        }

        setVoucherTitleAndSubtitle(
            voucherTitle,
            voucherSubtitle,
            voucherData)

        // A null or blank description hides the whole scroll container, not just the text.
        if (voucherData.description.isNullOrBlank())
        {
            descriptionContainer.visibility = View.GONE
        }
        else
        {
            voucherDescription.text = voucherData.description
            descriptionContainer.visibility = View.VISIBLE
        }

        // Sets the date to voucher
        setVoucherDate(voucherData, voucherDate)

        // Sets the voucher barcode
        setVoucherBarcode(voucherData, itemView)

        // Sets terms of use description
        termsOfUseTitle.text = voucherData.termsOfUseTitle
        termsOfUseSubtitle.text = voucherData.termsOfUseSubtitle
        termsOfUseDescription.text = HtmlCompat.fromHtml(voucherData.termsOfUseDescription ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Sets the camera distance used by the flip animation
        val mScale = layoutInflater.context.resources.displayMetrics.density
        // The distance is scaled by screen density, e.g. 8000 * 3.0 = 24000 on a density 3 screen,
        // so the flip's perspective looks the same across densities.
        val cameraDistance = CAMERA_DISTANCE * mScale

        voucherBackSide.cameraDistance = cameraDistance
        voucherFrontSide.cameraDistance = cameraDistance

        voucherInfoButton.setOnClickListener {
            setAnimationForVoucher(
                voucherFrontSide,
                voucherBackSide,
                voucherInfoButton,
                voucherCloseButton)

            // Sets the analytics data
            val eventTitle = if (!voucherData.title.isNullOrBlank())
                // The event label is the title joined to the tags with " - ", or just the tags
                // when there is no title.
                voucherData.title + " - " + voucherData.addTags()
            else
                voucherData.addTags()
            // When no application instance is returned, the click still flips the voucher but no
            // event is sent.
            ValenciaApplication.getInstance(layoutInflater.context)?.sendAnalyticsEvent(
                "ViewConditions",
                Globals.Companion.AnalyticsCategory.VOUCHERS.category,
                eventTitle)
        }

        voucherCloseButton.setOnClickListener {
            setAnimationForVoucher(
                voucherBackSide,
                voucherFrontSide,
                voucherInfoButton,
                voucherCloseButton)
        }

        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any)
    {
        container.removeView(obj as? ConstraintLayout)
    }
    //endregion

    //region HELPERS
    /**
     * Sets the title and subtitle of the voucher
     */
    private fun setVoucherTitleAndSubtitle(voucherTitle: TextView, voucherSubtitle: TextView, voucherData: VoucherModel)
    {
        // Depending on what kind of data this voucher has we will display the data in different ways
        if (!voucherData.title.isNullOrBlank() && !voucherData.subtitle.isNullOrBlank())
        {
            // When the voucher has a title and a subtitle we will display the title and the subtitle
            // in the title and subtitle views, sharing four lines between them
            voucherTitle.text = voucherData.title
            // lineCount is only known after layout, so the split is decided in a posted block;
            // until then the subtitle is empty.
            voucherTitle.post {

                val numberOfLines = voucherTitle.lineCount
                when {
                    // when the title takes four lines or more we need to hide the subtitle
                    numberOfLines >= 4 -> {
                        voucherSubtitle.visibility = View.GONE
                    }
                    // when the title takes more than one line but less than four, the subtitle gets the remaining lines
                    numberOfLines > 1 -> {
                        // Title and subtitle share four lines, e.g. a three-line title leaves the
                        // subtitle one line. A one-line title leaves the subtitle's maxLines as
                        // the layout sets it.
                        voucherSubtitle.maxLines = 4 - numberOfLines
                        voucherSubtitle.text = voucherData.subtitle
                    }
                    else -> {
                        voucherSubtitle.text = voucherData.subtitle
                    }
                }
            }
        }
        else if (!voucherData.title.isNullOrBlank())
        {
            // if the voucher has only a title we will set the text on the title view
            voucherTitle.text = voucherData.title
            voucherTitle.post {

                // if the text does not fit on the title view it will be displayed on the subtitle view and the title view is hidden
                if (voucherTitle.lineCount > 1) {
                    voucherSubtitle.text = voucherData.title
                    voucherTitle.visibility = View.GONE
                } else {
                    voucherSubtitle.visibility = View.GONE
                }
            }

        }
        else if (!voucherData.subtitle.isNullOrBlank())
        {
            // if the voucher has only a subtitle we will set the text on the subtitle view and hide the title view
            voucherTitle.visibility = View.GONE
            voucherSubtitle.text = voucherData.subtitle
        }
        else
        {
            // if the voucher has no title nor subtitle we will display the views empty
            voucherTitle.text = ""
            voucherSubtitle.text = ""
        }
    }

    /**
     * Sets the date of the voucher.
     *
     * If neither the promotional code nor the voucher has an end date, the date view is hidden.
     */
    private fun setVoucherDate(voucherData: VoucherModel, voucherDate: TextView)
    {
        // Show the date to indicate when the voucher is due.
        // We only handle the first promotional code of the list.
        val productionalCodes: List<PromotionalCodeModel>? = voucherData.promotionalCodes
        // get the first productional code from the list; with a null or empty list only the
        // voucher's own end date is read
        val productionalCode = productionalCodes?.firstOrNull()
        // get the productional code end date
        when {
            // The first promotional code's end date takes precedence over the voucher's
            // own end date.
            productionalCode?.endDate.isNullOrBlank().not() -> {
                // The stored value has a time part, but only the day is shown. If
                // conversion yields null, today's date is shown.
                val endDate = productionalCode?.endDate?.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss") ?: Date()
                voucherDate.text = SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()).format(
                        endDate)
                voucherDate.visibility = View.VISIBLE
            }
            voucherData.endDate.isNullOrBlank().not() -> {
                val endDate = voucherData.endDate?.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss") ?: Date()
                voucherDate.text = SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()).format(
                        endDate)
                voucherDate.visibility = View.VISIBLE
            }
            else -> {
                voucherDate.visibility = View.GONE
            }
        }
    }


    /**
     * Sets the barcode in the views flipper of the voucher
     */
    private fun setVoucherBarcode(voucherData: VoucherModel, itemView: View)
    {
        // Get the views to setting the data.
        val voucherBarcodeImageView: ImageView = itemView.findViewById(R.id.voucherBarcode)
        val voucherQRCodeImageView: ImageView = itemView.findViewById(R.id.voucherQrCode)
        val voucherQrCodeContainer: LinearLayout = itemView.findViewById(R.id.voucherQrCodeContainer)
        val voucherBottomViewFlipper: ViewFlipper = itemView.findViewById(R.id.bottomViewFlipper)
        // Here we display only one barcode to the voucher. At this moment we only take the first barcode
        val promotionalCode: PromotionalCodeModel? = voucherData.promotionalCodes?.firstOrNull()
        if (promotionalCode != null)
        {
            val barcode: BarcodeModel? = promotionalCode.barcode
            if (barcode != null)
            {
                // Get the barcode code and barcode type
                val barcodeCode = barcode.code ?: ""
                val barcodeType = barcode.type
                // A barcode image URL takes precedence over generating the code locally, whatever
                // the barcode type.
                if (barcode.url.isNullOrBlank().not())
                {
                    // Loads barcode image
                    with(ExtensionUtils) {
                        barcode.url!!.loadPictureFromUrl(layoutInflater.context, voucherBarcodeImageView)
                    }
                    voucherBottomViewFlipper.displayedChild = FLIPPER_BARCODE_POSITION
                    // Add click listener to the barcode image view, telling whether the barcode type is code 128
                    setBarcodeClickListener(voucherBarcodeImageView, barcodeType == 2)
                }
                else
                {
                    // Type 1 shows the code as text, 2 as a code 128 image and 3 as a QR image.
                    // Any other type leaves the flipper on its layout default.
                    when(barcodeType)
                    {
                        1 -> {
                            // Set the text to the code text view
                            val voucherCodeText: TextView = itemView.findViewById(R.id.voucherCodeText)
                            voucherCodeText.text = barcodeCode
                            // Set the code text view to the displayed view of the view flipper
                            voucherBottomViewFlipper.displayedChild = FLIPPER_NUMERIC_CODE_POSITION
                        }
                        // Code 128 or QR code
                        2, 3 -> {

                            // Get the context resources to generate the barcode image
                            val context = layoutInflater.context
                            // size is the barcode height in pixels. Code 128 spans the screen
                            // width. QR is a square three times the height, e.g. 100 px gives 300
                            // x 300.
                            val size = DeviceInfo.dpToPx(context.resources, DeviceInfo.getDimension(context, R.dimen.voucher_barcode_height))
                            val screenWidth = DeviceInfo.getScreenWidth(context)

                            // Generate the barcode image
                            val barcodeBitmap = GlobalScope.async {
                                if (barcodeType == 2)
                                {
                                    // Set barcode image
                                    generateBarcodeImage(barcodeCode, BarcodeFormat.CODE_128, screenWidth, size)
                                }
                                else
                                {
                                    // Set QR code image
                                    generateBarcodeImage(barcodeCode, BarcodeFormat.QR_CODE, size * 3, size * 3)
                                }
                            }

                            GlobalScope.launch(Dispatchers.Main) {
                                // get the bitmap
                                val bitmap = barcodeBitmap.await()
                                if (bitmap != null)
                                {
                                    if (barcodeType == 2)
                                    {
                                        voucherBarcodeImageView.setImageBitmap(bitmap)
                                        // Add click listener to the barcode image view
                                        setBarcodeClickListener(voucherBarcodeImageView, true)
                                        voucherBottomViewFlipper.displayedChild = FLIPPER_BARCODE_POSITION
                                    }
                                    else
                                    {
                                        voucherQRCodeImageView.setImageBitmap(bitmap)
                                        // Add click listener to the qr image view
                                        voucherQrCodeContainer.setOnClickListener {
                                            // The QR click target is the whole container, and it
                                            // never asks to hide the scroll indicator.
                                            onBarcodeClickListener(voucherQRCodeImageView.drawable, false)
                                        }
                                        // Set the qr image view container to the displayed view of the view flipper
                                        voucherBottomViewFlipper.displayedChild = FLIPPER_QR_CODE_POSITION
                                    }
                                }
                                else
                                {
                                    // Set the error image to the displayed view of the view flipper
                                    voucherBottomViewFlipper.displayedChild = FLIPPER_ERROR_POSITION
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Generates a barcode image with the code and image size
     *
     * @param code is the code to set in the barcode
     * @param format is the barcode format
     * @param barcodeImageWidth is the barcode image width
     * @param barcodeImageHeight is the barcode image height
     *
     * @return a bitmap to set in a code in the Voucher view, or null if it could not be generated
     */
    private fun generateBarcodeImage(code: String, format: BarcodeFormat, barcodeImageWidth: Int, barcodeImageHeight: Int): Bitmap?
    {
        // Both invalid content (IllegalArgumentException) and encoder failures (WriterException)
        // map to null rather than crashing the page.
        return try
        {
            val matrix = MultiFormatWriter().encode(
                code,
                format,
                barcodeImageWidth,
                barcodeImageHeight)
            BarcodeEncoder().createBitmap(matrix)
        }
        catch (e: IllegalArgumentException)
        {
            null
        }
        catch (e: WriterException)
        {
            null
        }
    }

    /**
     * Sets the on click listener
     *
     * @param barcodeImageView is the view to set the click listener
     * @param hideScrollIndicator is passed to the barcode click listener
     */
    private fun setBarcodeClickListener(barcodeImageView: ImageView, hideScrollIndicator: Boolean)
    {
        barcodeImageView.setOnClickListener {
            // The drawable is read at click time, so a picture that finishes loading after this
            // listener is set is still passed on.
            val barcodeDrawable = barcodeImageView.drawable
            // Call the on bar code click listener
            onBarcodeClickListener(barcodeDrawable, hideScrollIndicator)
        }
    }

    /**
     * This function flips the voucher from one side to the other
     */
    private fun setAnimationForVoucher(
        frontSide: View,
        backSide: View,
        infoButton: ImageView,
        closeButton: ImageView)
    {
        // The first view passed is always the side being hidden. The close button swaps the
        // arguments, so the same code flips both ways.
        val animationFromLeft: ObjectAnimator = getRotationAnimation(frontSide, 0f, 180f)
        val animationFromLeftAlpha: ObjectAnimator = getAlphaAnimation(frontSide, 1f, 0f)
        // The outgoing side also shrinks vertically to 65% while turning, and the incoming side
        // grows back to full height.
        val animationFromLeftScale: ObjectAnimator = getScaleAnimation(frontSide, 1f, .65f)

        // The incoming side starts edge-on at -180 and turns to 0 while the outgoing side turns
        // from 0 to 180, so both turn the same way.
        val animationFromRight: ObjectAnimator = getRotationAnimation(backSide, -180f, 0f)
        val animationFromRightAlpha: ObjectAnimator = getAlphaAnimation(backSide, 0f, 1f)
        val animationFromRightScale: ObjectAnimator = getScaleAnimation(backSide, .65f, 1f)
        // Both buttons stay unclickable for the whole 650 ms rotation, so a second flip cannot
        // start mid-animation.
        animationFromLeft.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator)
            {
                super.onAnimationStart(animation)
                infoButton.isClickable = false
                closeButton.isClickable = false
            }

            override fun onAnimationEnd(animation: Animator)
            {
                super.onAnimationEnd(animation)
                infoButton.isClickable = true
                closeButton.isClickable = true
                // INVISIBLE keeps the front side's space in the layout while the back side is
                // shown.
                frontSide.visibility = View.INVISIBLE
            }
        })
        animationFromRight.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator)
            {
                super.onAnimationStart(animation)
                // The back side is made visible as its rotation starts; its alpha stays at 0 until
                // the delayed fade begins.
                backSide.visibility = View.VISIBLE
            }
        })
        animationFromLeftAlpha.start()
        animationFromLeft.start()
        animationFromLeftScale.start()

        // The back side starts fading in only after half the flip (325 of 650 ms), when the front
        // has fully faded out, so both sides are never visible at once while they turn.
        animationFromRightAlpha.startDelay = ANIMATION_DURATION / 2
        animationFromRightAlpha.start()
        animationFromRight.start()
        animationFromRightScale.start()
    }

    /**
     * This function change the view's alpha to animate
     */
    private fun getAlphaAnimation(
        view: View,
        startAlpha: Float,
        endAlpha: Float): ObjectAnimator
    {
        val animation: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha)
        // Half the flip, so one side has faded completely before the other starts to appear.
        animation.duration = ANIMATION_DURATION / 2
        return animation
    }

    /**
     * This function rotate the view with an animation
     */
    private fun getRotationAnimation(
        view: View,
        startRotation: Float,
        endRotation: Float): ObjectAnimator
    {
        val animation: ObjectAnimator = ObjectAnimator.ofFloat(
            view,
            "rotationY",
            startRotation,
            endRotation
        )
        animation.duration = ANIMATION_DURATION
        return animation
    }

    /**
     * This function scales the view vertically with an animation
     */
    private fun getScaleAnimation(
        view: View,
        startScale: Float,
        endScale: Float): ObjectAnimator
    {
        val animation: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", startScale, endScale)
        animation.duration = ANIMATION_DURATION
        return animation
    }
    //endregion
}
