/*
 * Builds the pages of a ViewPager of voucher cards, one page per entry of vouchersList, each with
 * a front face (cover, title, subtitle, description, end date and a code) and a back face holding
 * terms of use. instantiateItem inflates a page, fills it through the content helpers and wires
 * the info and close buttons to setAnimationForVoucher, which flips the card between the two
 * faces. The code area is a ViewFlipper whose shown child is chosen by setVoucherBarcode: a
 * downloaded image, plain code text, a generated CODE_128 or QR bitmap, or an error view. Taps on
 * a code pass its current drawable and a flag to onBarcodeClickListener.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.vouchers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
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
import com.journeyapps.barcodescanner.BarcodeEncoder

import common.android.utils.extensions.dpToPx
import common.android.utils.extensions.getScreenWidth
import common.android.utils.extensions.pxToDp

import cr.legend.base.framework.utils.text.fromHtml

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.dao.model.BarcodeModel
import es.dravafen.android.dao.model.VoucherModel
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * onBarcodeClickListener gets the tapped code's drawable and a flag that is true for CODE_128
 * images and false for the generated QR code.
 */
class VouchersViewPagerAdapter(
        private val layoutInflater: LayoutInflater,
        private val vouchersList: List<VoucherModel>,
        private val onBarcodeClickListener: (Drawable, Boolean) -> Unit
) : PagerAdapter() {

    companion object {

        private val TAG = VouchersViewPagerAdapter::class.java.canonicalName

        /**
         * Indices passed to bottomViewFlipper.displayedChild, so they must follow the order of
         * that flipper's children in view_voucher_item.
         */
        private const val FLIPPER_QR_CODE_POSITION = 0
        private const val FLIPPER_BARCODE_POSITION = 1
        private const val FLIPPER_NUMERIC_CODE_POSITION = 2
        private const val FLIPPER_ERROR_POSITION = 3

        /**
         * Length in milliseconds of the rotation and scale animators; the alpha animators run half
         * of it, 325 ms.
         */
        private const val ANIMATION_DURATION = 650L

        /**
         * Multiplied by display density before use, so at density 2 both faces get a
         * cameraDistance of 16000, which softens the perspective of the Y rotation.
         */
        private const val CAMERA_DISTANCE = 8000

    }

    /**
     * Inflates a fresh page each call without attaching it, fills both faces from the voucher at
     * position, sets the flip handlers and only then adds it to container.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val layout = layoutInflater.inflate(R.layout.view_voucher_item, container, false)

        // position comes from the pager, which getCount limits to indices of vouchersList.
        val item = vouchersList[position]

        val voucherFrontSide = layout.findViewById<ConstraintLayout>(R.id.voucherFrontSide)
        val voucherBackSide = layout.findViewById<ConstraintLayout>(R.id.voucherBackSide)
        val voucherInfoButton = layout.findViewById<ImageView>(R.id.voucherInfoButton)
        val voucherCloseButton = layout.findViewById<ImageView>(R.id.voucherCloseButton)
        val voucherCover = layout.findViewById<ImageView>(R.id.voucherCover)
        val voucherDate = layout.findViewById<TextView>(R.id.voucherDate)
        val voucherDescription = layout.findViewById<TextView>(R.id.voucherDescription)
        val descriptionContainer = layout.findViewById<ScrollView>(R.id.descriptionContainer)
        val voucherTitle = layout.findViewById<TextView>(R.id.voucherTitle)
        val voucherSubtitle = layout.findViewById<TextView>(R.id.voucherSubtitle)
        val termsOfUseTitle = layout.findViewById<TextView>(R.id.termsOfUseTitle)
        val termsOfUseSubtitle = layout.findViewById<TextView>(R.id.termsOfUseSubtitle)
        val termsOfUseDescription = layout.findViewById<TextView>(R.id.termsOfUseDescription)

        item.let { voucher ->

            // Cover
            voucher.cover?.image?.let { imageUrl ->
                imageUrl.loadPictureFromUrl(layoutInflater.context, voucherCover)
            }

            // Title and subtitle
            setVoucherTitleAndSubtitle(
                    title = voucherTitle,
                    subtitle = voucherSubtitle,
                    voucher = voucher
            )

            // Description
            voucher.description.also { description ->

                if(description.isNullOrEmpty()) {

                    // The whole scroll container is hidden so an empty description takes no space.
                    descriptionContainer.visibility = View.GONE

                } else {

                    voucherDescription.text = voucher.description
                    descriptionContainer.visibility = View.VISIBLE

                }

            }

            // Date
            setVoucherDate(
                    voucher = voucher,
                    textView = voucherDate
            )

            // Barcode
            setVoucherBarcode(
                    voucher = voucher,
                    layout = layout
            )

            // Terms of use
            termsOfUseTitle.text = voucher.termsOfUseTitle
            termsOfUseSubtitle.text = voucher.termsOfUseSubtitle

            // the text needs to be formatted
            val formattedText = voucher.termsOfUseDescription.fromHtml()
            // The terms body shows the result of fromHtml, while title and subtitle are set as
            // plain strings.
            termsOfUseDescription.text = formattedText

            // Flipping animation

            val distance = CAMERA_DISTANCE * layoutInflater.context.resources.displayMetrics.density

            // Both faces need the same distance so the two halves of the flip look alike.
            voucherBackSide.cameraDistance = distance
            voucherFrontSide.cameraDistance = distance

            // Flips front to back; the analytics event is sent on every tap of the info button.
            voucherInfoButton.setOnClickListener {
                setAnimationForVoucher(voucherFrontSide, voucherBackSide, voucherInfoButton, voucherCloseButton)

                // With title "Gift" the label becomes "Gift - " followed by addTags(); with a null
                // or empty title it is addTags() alone.
                val trackerLabel = if (voucher.title != null && !voucher.title.isNullOrEmpty()) {
                    "${voucher.title} - ${voucher.addTags()}"
                } else {
                    voucher.addTags()
                }

                // When getInstance returns null no event is sent.
                ValenciaApplication.getInstance(layoutInflater.context)
                        ?.sendAnalyticsEvent(
                                "ViewConditions",
                                Globals.Companion.AnalyticsCategory.VOUCHERS.category,
                                trackerLabel)

            }
            voucherCloseButton.setOnClickListener {
                // Same animation with the faces swapped, so the back side is rotated away and the
                // front brought in; no analytics event here.
                setAnimationForVoucher(voucherBackSide, voucherFrontSide, voucherInfoButton, voucherCloseButton)
            }

            // PagerAdapter expects instantiateItem itself to add the page to container.
            container.addView(layout)

        }

        // The returned layout is the page key that isViewFromObject compares and destroyItem
        // receives.
        return layout

    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {

        // Matches because instantiateItem uses the page view itself as its key.
        return view == `object`

    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removes the view that instantiateItem added, cast from the key it returned.
        val view = item as? ConstraintLayout
        container.removeView(view)
    }

    // region Content methods

    private fun setVoucherTitleAndSubtitle(title: TextView, subtitle: TextView, voucher: VoucherModel) {
        // With both texts present, the subtitle gets whatever is left of four lines once the title
        // is laid out: a 2-line title leaves 2 subtitle lines, a 3-line title leaves 1, and 4 or
        // more hide the subtitle.
        if (!voucher.title.isNullOrBlank() && !voucher.subtitle.isNullOrBlank()) {

            title.text = voucher.title
            // lineCount is only known after layout, so the check is posted to run after the title
            // has been measured.
            title.post {
                when {
                    title.lineCount >= 4 -> {
                        subtitle.visibility = View.GONE
                    }
                    title.lineCount > 1 -> {
                        subtitle.maxLines = 4 - title.lineCount
                        subtitle.text = voucher.subtitle
                    }
                    else -> {
                        subtitle.text = voucher.subtitle
                    }
                }
            }

            // Returning here keeps the single-text branches below from overwriting this result.
            return
        }

        if (!voucher.title.isNullOrBlank()) {

            title.text = voucher.title
            // A title alone that wraps past one line is moved into the subtitle view and the title
            // view is hidden; a one-line title stays and the empty subtitle is hidden.
            title.post {
                when {
                    title.lineCount > 1 -> {
                        subtitle.text = voucher.title
                        title.visibility = View.GONE
                    }
                    else -> {
                        subtitle.visibility = View.GONE
                    }
                }
            }

        } else if (!voucher.subtitle.isNullOrBlank()) {

            // A subtitle alone is shown without the title view.
            title.visibility = View.GONE
            subtitle.text = voucher.subtitle

        } else {
            // Neither text present: both views stay visible but empty.
            title.text = ""
            subtitle.text = ""
        }
    }

    /**
     * Requires voucher.promotionalCodes to be non-null and non-empty, since it reads element 0 and
     * would throw otherwise; only that first code's barcode is shown.
     */
    private fun setVoucherBarcode(voucher: VoucherModel, layout: View) {

        val barcodeImageView = layout.findViewById<ImageView>(R.id.voucherBarcode)
        val qrCodeImageView = layout.findViewById<ImageView>(R.id.voucherQrCode)
        val qrCodeContainer = layout.findViewById<LinearLayout>(R.id.voucherQrCodeContainer)
        val bottomViewFlipper = layout.findViewById<ViewFlipper>(R.id.bottomViewFlipper)
        val promotionalCodes = voucher.promotionalCodes!!
        val barcode: BarcodeModel? = promotionalCodes[0].barcode
        // A missing barcode or code yields an empty string, which is what gets encoded or shown as
        // text.
        val barcodeText = barcode?.code ?: ""
        val barcodeType = barcode?.type

        // Retrieve the barcode or QRCode if an image is provided. Otherwise a manually generated version from barcodeText will be displayed
        if (barcode != null && !TextUtils.isEmpty(barcode.url)) {
            // A non-empty image URL takes priority over the code value; the image is loaded into
            // the barcode view whatever the type.
            barcode.url?.let { imageUrl ->
                imageUrl.loadPictureFromUrl(layoutInflater.context, barcodeImageView)
            }
            bottomViewFlipper.displayedChild = FLIPPER_BARCODE_POSITION

            // The flag is true only when the type is 2, the CODE_128 case.
            setBarcodeClickListener(barcodeImageView, barcodeType != null && barcodeType == 2)
        } else {
            // With no URL, a null type or one outside 1 to 3 leaves the flipper on whatever child
            // the layout shows first.
            barcodeType?.let {
                when (barcodeType) {
                    // Type 1 shows the code value as text, with no image and no click listener.
                    1 -> {
                        val codeTextView = layout.findViewById<TextView>(R.id.voucherCodeText)
                        codeTextView.text = barcodeText
                        bottomViewFlipper.displayedChild = FLIPPER_NUMERIC_CODE_POSITION
                    }
                    // Type 2 becomes a CODE_128 bitmap and type 3 a QR code.
                    2, 3 -> {
                        // Derived from the voucher_barcode_height dimension through dpToPx then
                        // pxToDp; used as the CODE_128 height and, times three, as both sides of
                        // the QR code.
                        val maxWidth = pxToDp(layoutInflater.context.resources, layoutInflater.context.dpToPx(R.dimen.voucher_barcode_height))
                        // Holds the screen width, which is used as the CODE_128 width.
                        val maxHeight = layoutInflater.context.getScreenWidth()
                        var barcodeBitmap: Bitmap? = null
                        // GlobalScope.async runs the encoding on the default dispatcher so bitmap
                        // generation stays off the main thread.
                        val barcodeOperation = GlobalScope.async {
                            barcodeBitmap = generateBarcodeImage(
                                    value = barcodeText,
                                    barcodeFormat = if (barcodeType == 2) BarcodeFormat.CODE_128 else BarcodeFormat.QR_CODE,
                                    width = if (barcodeType == 2) maxHeight else maxWidth * 3,
                                    height = if (barcodeType == 2) maxWidth else maxWidth * 3)
                        }
                        // Views are only touched on the main dispatcher, after await guarantees
                        // barcodeBitmap has been assigned.
                        GlobalScope.launch(Dispatchers.Main) {
                            barcodeOperation.await()

                            barcodeBitmap?.let { resultImage ->
                                if (barcodeType == 2) {
                                    barcodeImageView.setImageBitmap(resultImage)
                                    setBarcodeClickListener(barcodeImageView, true)
                                    bottomViewFlipper.displayedChild = FLIPPER_BARCODE_POSITION
                                } else {
                                    qrCodeImageView.setImageBitmap(resultImage)
                                    // The QR listener is set on the whole container, not just the
                                    // image, and reports false.
                                    qrCodeContainer.setOnClickListener { onBarcodeClickListener(qrCodeImageView.drawable, false) }
                                    bottomViewFlipper.displayedChild = FLIPPER_QR_CODE_POSITION
                                }
                            } ?: run {
                                // Barcode operation failed - source Url null/empty && barcode operation failed
                                bottomViewFlipper.displayedChild = FLIPPER_ERROR_POSITION
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Also requires promotionalCodes to be non-null and non-empty.
     */
    private fun setVoucherDate(voucher: VoucherModel, textView: TextView) {
        val promotionalCodes = voucher.promotionalCodes!!

        val promotionalCode = promotionalCodes[0]
        // The first promotional code's end date wins over the voucher's own; with neither, the
        // date view is hidden.
        if (!promotionalCode.endDate.isNullOrEmpty()) {
            // Parses the stored "yyyy-MM-dd HH:mm:ss" value and shows only its "yyyy-MM-dd" part,
            // dropping the time.
            textView.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(DateUtils.stringToDate(promotionalCode.endDate, "yyyy-MM-dd HH:mm:ss"))
            textView.visibility = View.VISIBLE
        } else if (!voucher.endDate.isNullOrEmpty()) {
            textView.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(DateUtils.stringToDate(voucher.endDate, "yyyy-MM-dd HH:mm:ss"))
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    // endregion

    // region Animation methods

    private fun setAnimationForVoucher(frontSide: View, backSide: View, infoButton: ImageView, closeButton: ImageView) {
        // frontSide is whichever face is leaving: it turns 0 to 180 degrees, fades out in the
        // first half and shrinks to 0.65 height, while backSide turns from -180 to 0, fades in
        // during the second half and grows back to full height.
        val imageAnimatorFrontAgle0f = getRotationAnimation(frontSide, 0f, 180f)
        val imageAnimatorFrontAlpha0f = getAlphaAnimation(frontSide, 1f, 0f)
        val imageAnimatorFrontScale = getScaleAnimation(frontSide, 1f, .65f)

        val imageAnimatorBackAgle0f = getRotationAnimation(backSide, -180f, 0f)
        val imageAnimatorBackAlpha1f = getAlphaAnimation(backSide, 0f, 1f)
        val imageAnimatorBackScale = getScaleAnimation(backSide, .65f, 1f)

        // Both buttons are disabled for the whole rotation so a second tap cannot start an
        // overlapping flip.
        imageAnimatorFrontAgle0f.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                infoButton.isClickable = false
                closeButton.isClickable = false
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                infoButton.isClickable = true
                closeButton.isClickable = true
                // INVISIBLE rather than GONE keeps the hidden face's layout space.
                frontSide.visibility = View.INVISIBLE
            }
        })

        imageAnimatorBackAgle0f.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // The incoming face is made visible as its rotation begins, since it may still be
                // INVISIBLE from the last flip.
                backSide.visibility = View.VISIBLE
            }
        })

        imageAnimatorFrontAlpha0f.start()
        imageAnimatorFrontAgle0f.start()
        imageAnimatorFrontScale.start()

        // A 325 ms delay plus a 325 ms fade makes the back face appear over the second half of the
        // 650 ms flip, after the front has faded out.
        imageAnimatorBackAlpha1f.startDelay = ANIMATION_DURATION / 2
        imageAnimatorBackAlpha1f.start()
        imageAnimatorBackAgle0f.start()
        imageAnimatorBackScale.start()
    }

    private fun getRotationAnimation(target: View, startAngle: Float, endAngle: Float): ObjectAnimator {
        // Rotates around the vertical axis, so the card turns like a page.
        val imageAnimator = ObjectAnimator.ofFloat(target, "rotationY", startAngle, endAngle)
        imageAnimator.run { duration = ANIMATION_DURATION }
        return imageAnimator
    }

    private fun getAlphaAnimation(target: View, alphaStart: Float, alphaEnd: Float): ObjectAnimator {
        val imageAnimator = ObjectAnimator.ofFloat(target, "alpha", alphaStart, alphaEnd)
        // Alpha animators last 325 ms, half the flip.
        imageAnimator.run { duration = ((ANIMATION_DURATION / 2f).toLong()) }
        return imageAnimator
    }

    private fun getScaleAnimation(target: View, scaleStart: Float, scaleEnd: Float): ObjectAnimator {
        // Only height is scaled, so the card narrows vertically while turning.
        val imageAnimator = ObjectAnimator.ofFloat(target, "scaleY", scaleStart, scaleEnd)
        imageAnimator.run { duration = ((ANIMATION_DURATION)) }
        return imageAnimator
    }

    // endregion

    internal fun generateBarcodeImage(value: String, barcodeFormat: BarcodeFormat, width: Int, height: Int): Bitmap? {
        // Encodes value into a bit matrix of the requested size and format, then renders it as a
        // Bitmap.
        try {
            val bitMatrix = MultiFormatWriter().encode(value, barcodeFormat, width, height)
            return BarcodeEncoder().createBitmap(bitMatrix)
        } catch (e: IllegalArgumentException) {
            "IllegalArgumentException = " + e.localizedMessage
        } catch (e: WriterException) {
            "WriterException = " + e.localizedMessage
        }
        // An IllegalArgumentException or WriterException from encoding leads to null, which the
        // caller shows as the error child of the flipper.
        return null
    }

    internal fun setBarcodeClickListener(barcodeImageView: ImageView, is2Dimensions: Boolean) {

        // The drawable is read when the tap happens, so it reflects the image shown at that time.
        barcodeImageView.setOnClickListener { onBarcodeClickListener(barcodeImageView.drawable, is2Dimensions) }

    }

    override fun getCount(): Int {
        // Determines the pager's page count, so each position passed to instantiateItem is a valid
        // index of vouchersList.
        return vouchersList.size
    }

}
