/*
 * Groups stateless helpers, most of them Kotlin extensions, for styling text with spans and fonts,
 * converting units and date strings, encoding and blurring bitmaps, loading images with Glide, and
 * saving bitmaps. Apart from the blur radius constant, no state is shared: each call builds its
 * own formatters, spans and streams. In one flow, downloadAndSaveImage fetches a bitmap on a
 * background coroutine and hands it to saveImage, which writes it through writeBitmapToFile, then
 * reports to ImageSaveCallback on the main thread. In another, saveToInternalStorage and
 * loadImageFromStorage use the same folder and file name pair, and the loader shrinks its decode
 * with calculateInSampleSize.
 */
package es.dravafen.android.utils.tools

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.ResultReceiver
import android.provider.MediaStore
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Base64
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.ViewPropertyAnimationFactory
import com.bumptech.glide.request.transition.ViewPropertyTransition
import es.dravafen.android.R
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.utils.membership.VCFAlertDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import spans.CustomTypefaceSpan
import device.DeviceInfo

object ExtensionUtils {

    /**
     * Blur radius passed to ScriptIntrinsicBlur in decodeWithBlur; that intrinsic accepts radii
     * above 0 up to 25.
     */
    private const val BLUR_RADIUS = 3F

    /**
     * color is a color resource id, not an ARGB value, because it is resolved through
     * ContextCompat.getColor. Only newText is colored, and any existing text in the view is
     * replaced by originalText followed by newText.
     */
    fun appendTextWithColor(view: TextView?, originalText: String, color: Int, newText: String) {
        if (view == null) return

        val spannableStringBuilder = SpannableStringBuilder()
        val coloredText = SpannableString(newText)

        spannableStringBuilder.append(originalText)
        coloredText.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, color)), 0, newText.length, 0)

        spannableStringBuilder.append(coloredText)
        view.text = spannableStringBuilder
    }

    /**
     * Returns true as soon as any element of the set equals one entry of the comma-separated
     * string. Entries are not trimmed, so "a, b" yields " b", which matches only an element that
     * starts with a space. An empty set returns false.
     */
    fun Set<String>.containsAtLeast(permissions: String): Boolean {
        val permissionList = permissions.split(",")

        forEach {
            if (permissionList.contains(it)) return true
        }
        return false
    }

    /**
     * Multiplies by the system display density rather than a context's resources. For example,
     * with density 1.5, 15 dp gives 22.5.
     */
    @Suppress("DEPRECATION")
    fun Int.convertDpToPixel() = this * Resources.getSystem().displayMetrics.density

    /**
     * Truncates toward zero, so at density 1.5 the value 15 gives 22, not 23.
     */
    fun Int.convertDpToPixelInt() = convertDpToPixel().toInt()

    /**
     * Divides by density, not scaledDensity, so the user's font scale setting has no effect on the
     * result.
     */
    @Suppress("DEPRECATION")
    fun Float.convertPixelToSp() = this / Resources.getSystem().displayMetrics.density

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * into the output, and decodeBase64 uses the same flag, so it reads them back.
     */
    fun Bitmap.convertToBase64(): String {
        val baos = ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b = baos.toByteArray()
        @Suppress("DEPRECATION")
        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into "dd MMM yyyy", with the month name in the
     * device locale. Null input and unparseable input both return an empty string.
     */
    fun String?.convertToCardDateFormat(): String {
        // The formatters are built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        val oldSDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val newSDF = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        if (this == null) return ""
        try {
            // parse(String) reads from the start of the string and ignores any trailing text, so
            // extra characters after the seconds still parse. An empty string throws
            // ParseException and ends in the catch block.
            val date = oldSDF.parse(this)
            return date?.let { newSDF.format(date) } ?: ""
        } catch (e: ParseException) {
            return ""
        }
    }


    /**
     * Works like convertToCardDateFormat, but the output pattern is "MMM dd, yyyy", which puts the
     * month first.
     */
    fun String?.convertToMembershipSharedDateFormat(): String {
        val oldSDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val newSDF = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())

        if (this == null) return ""
        try {
            val date = oldSDF.parse(this)
            return date?.let { newSDF.format(date) } ?: ""
        } catch (e: ParseException) {
            return ""
        }
    }


    /**
     * Blank input returns an empty string before any formatter is built. Otherwise the output
     * matches convertToCardDateFormat.
     */
    fun String?.convertToMembershipValidDateFormat(): String {
        if (this.isNullOrBlank()) return ""

        val oldSDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val newSDF = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        try {
            val date = oldSDF.parse(this)
            return date?.let { newSDF.format(date) } ?: ""
        } catch (e: ParseException) {
            return ""
        }
    }
    /**
     * Produces the same output as convertToMembershipValidDateFormat, including the empty result
     * for blank input.
     */
    fun String?.convertToMembershipCancellationDateFormat(): String {
        if (this.isNullOrBlank()) return ""

        val oldSDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val newSDF = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        try {
            val date = oldSDF.parse(this)
            return date?.let { newSDF.format(date) } ?: ""
        } catch (e: ParseException) {
            return ""
        }
    }

    /**
     * The receiver must be Base64 image data that decodeBase64 can turn into a bitmap. Any
     * exception during the RenderScript work returns null instead of a blurred image.
     */
    fun String.decodeWithBlur(context: Context): Bitmap? {
        val decodeBase64Image = decodeBase64(this)
        // A mutable copy with the same config serves as the blur target, so the decoded source
        // bitmap is left unchanged.
        val outBitmap: Bitmap = decodeBase64Image.copy(decodeBase64Image.config, true)

        var rs: RenderScript? = null
        return try {
            rs = RenderScript.create(context)
            val `in` = Allocation.createFromBitmap(rs, decodeBase64Image)
            val out = Allocation.createFromBitmap(rs, outBitmap)
            // The U8_4 element means four 8-bit channels per pixel, so the decoded bitmap's config
            // must match that layout for the allocations to work.
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

            // Order matters here: the radius and the input must be set before forEach, which
            // writes the blurred pixels into the out allocation.
            script.setRadius(BLUR_RADIUS)
            script.setInput(`in`)
            script.forEach(out)
            // Copies the blurred pixels from the out allocation back into outBitmap, which is the
            // value this method returns.
            out.copyTo(outBitmap)
            outBitmap
        } catch (e: Exception) {
            null
        } finally {
            // The RenderScript context is destroyed on both the success path and the failure path.
            rs?.destroy()
        }
    }

    /**
     * A null context reports an error immediately. Otherwise the download and the save run in a
     * GlobalScope coroutine that is not tied to any lifecycle, and the callback fires on the main
     * thread once that coroutine finishes.
     */
    fun downloadAndSaveImage(context: Context?, url: String, callback: ImageSaveCallback?) {
        context?.let {
            // This flag is shared between the two coroutines. It becomes true only when saveImage
            // returns true, so any exception leaves it false.
            var success = false
            val saveImageOperation =
                GlobalScope.async {
                    try {
                        val bitmap: Bitmap =
                            Glide.with(it)
                                .asBitmap()
                                .load(url)
                                .submit()
                                .get()
                        // Glide's submit().get() blocks until the bitmap is ready, which is why it
                        // runs inside the async block and not on the main dispatcher. Exceptions
                        // from saveImage, including IOException from writeBitmapToFile on the
                        // newer path, are caught here as well.
                        success = saveImage(bitmap, it)
                    } catch (e: java.lang.Exception) {
                    }
                }

            // Waiting on await() before reading success ensures the flag holds its final value
            // when it is checked.
            GlobalScope.launch(Dispatchers.Main) {
                saveImageOperation.await()
                if (success) {
                    callback?.onImageSaved()
                } else {
                    callback?.onImageSavedError()
                }
            }

        } ?: run {
            callback?.onImageSavedError()
        }
    }

    /**
     * Returns true once the image has been written and handed to the media scanner. The API level
     * decides the path: from Android Q it inserts a MediaStore entry, and below Q it writes
     * directly to the public Pictures directory.
     */
    private fun saveImage(
        image: Bitmap,
        context: Context,
    ): Boolean {
        // On Q and above, the JPEG is first written to an app-specific external directory, and its
        // bytes are then copied into a pending MediaStore entry under Pictures/<app name>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

            // A relative path inside the shared collection, not a file system path. It decides
            // where the MediaStore entry appears.
            val relativePath = Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.app_name)
            // A staging file in the app's own external Pictures directory, used by
            // writeBitmapToFile before its bytes are copied into the MediaStore entry.
            val directoryPath = "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}${File.separator}${context.getString(R.string.app_name)}"
            val directory = File(directoryPath)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            // File names use the current time in milliseconds, so two saves within the same
            // millisecond would produce the same name.
            val fileName = "${System.currentTimeMillis()}.jpg"
            val fileToWrite = File(directory, fileName)
            // IS_PENDING set to 1 hides the new entry from other apps until the write is finished
            // and the flag is cleared below.
            val contentValues =
                ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            // A null URI means the insert failed, and the method returns false without writing
            // anything.
            val imageUri = context.contentResolver.insert(collection, contentValues)
            imageUri?.let {
                // Writes the JPEG to the staging file, then reads the whole file back into memory
                // and writes it to the entry's file descriptor.
                writeBitmapToFile(fileToWrite, image)
                context.contentResolver.openFileDescriptor(it, "w")
                    .use { descriptor ->
                        val outputStream = ParcelFileDescriptor.AutoCloseOutputStream(descriptor)
                        outputStream.write(fileToWrite.readBytes())
                    }
                // The clear removes the display name and relative path, so the update below
                // changes only IS_PENDING, setting it to 0. After that update the image becomes
                // visible in the collection.
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                context.contentResolver.update(
                    imageUri,
                    contentValues,
                    null,
                    null,
                )
                // Scans the staging file path and ignores the callback.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(fileToWrite.toString()),
                    null,
                ) { path, uri -> }
                return true
            } ?: return false
        } else {
            // Below Q, the image goes straight to Pictures/<app name> in public external storage.
            var directory: File? = null
            val path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            // An empty path for the public directory stops the save and returns false.
            if (path.isNotEmpty()) {
                directory =
                    File(path + File.separator + context.getString(R.string.app_name))
                if (!directory.exists()) {
                    directory.mkdirs()
                }
            } else {
                return false
            }
            val fileName = "${System.currentTimeMillis()}.jpg"
            val fileToWrite = File(directory, fileName)
            // A file left over under the same millisecond name is deleted first, so the new image
            // replaces it.
            if (fileToWrite.exists()) {
                fileToWrite.delete()
            }

            // Any write exception here returns false instead of propagating to
            // downloadAndSaveImage.
            return try {
                writeBitmapToFile(fileToWrite, image)
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(fileToWrite.toString()),
                    null,
                ) { path, uri -> }
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Picks a BitmapFactory subsampling factor so that the decoded image is not much larger than a
     * box as wide as the screen and half as tall. It needs options already filled by a bounds-only
     * decode.
     */
    private fun calculateInSampleSize(
        context: Context,
        options: BitmapFactory.Options,
    ): Int {
        // Raw height and width of image
        val height: Int = options.outHeight
        val width: Int = options.outWidth

        // The target box is the screen width and half of it. For example, a 1080-pixel-wide screen
        // targets 1080 by 540.
        val desiredWidth = DeviceInfo.getScreenWidth(context)
        val desiredHeight = desiredWidth / 2

        var inSampleSize = 1

        // Worked example: a 4000 by 3000 image with a target of 1080 by 540 gives halves of 2000
        // by 1500. At a factor of 1, 2000 ≥ 1080 and 1500 ≥ 540, so the factor rises to 2. At 2,
        // 1000 < 1080, so the loop stops and returns 2. An image already inside the box keeps a
        // factor of 1.
        if (height > desiredHeight || width > desiredWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Increase inSampleSize while the halved height and width divided by it
            // still reach the requested height and width.
            while (halfHeight / inSampleSize >= desiredHeight &&
                halfWidth / inSampleSize >= desiredWidth
            ) {
                // The factor grows by one at a time rather than doubling.
                inSampleSize++
            }
        }

        return inSampleSize
    }

    /**
     * Uses the same DEFAULT flag as convertToBase64, so strings produced there decode here.
     */
    private fun decodeBase64(input: String): Bitmap {
        @Suppress("DEPRECATION")
        val decodedBytes = Base64.decode(input, Base64.DEFAULT)
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    /**
     * Reports the outcome of downloadAndSaveImage. Exactly one of these methods is called, always
     * on the main thread.
     */
    interface ImageSaveCallback {
        fun onImageSaved()
        fun onImageSavedError()
    }

    /**
     * onKeyboardHidden runs in one of two ways: immediately, when no hide request was accepted, or
     * later from the ResultReceiver, when the IME reports RESULT_HIDDEN. A null activity returns
     * without calling it.
     */
    fun hideKeyboard(
        activity: Activity?,
        onKeyboardHidden: () -> Unit,
    ) {
        if (activity == null) {
            return
        }

        // When nothing has focus, a new unattached View stands in. Its window token is null, so
        // the hide request cannot target a real window.
        val view = activity.currentFocus ?: View(activity)
        var wasHidden = false

        // A safe cast, so a missing service leaves wasHidden false and the callback runs at once.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        imm?.let {
            // The return value tells whether the request was accepted. When it is true, the
            // callback depends on the receiver below.
            wasHidden =
                it.hideSoftInputFromWindow(
                    view.windowToken,
                    0,
                    (object : ResultReceiver(Handler(Looper.getMainLooper())) {
                        override fun onReceiveResult(
                            resultCode: Int,
                            resultData: Bundle?,
                        ) {
                            // Only RESULT_HIDDEN triggers the callback. Other result codes, such
                            // as RESULT_UNCHANGED_HIDDEN, end without calling onKeyboardHidden on
                            // this path.
                            if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                                onKeyboardHidden()
                            }
                        }
                    })
                )
        }

        // This covers a refused request or a missing service, so the caller still gets its
        // callback.
        if (!wasHidden) {
            onKeyboardHidden()
        }
    }

    /**
     * Applies the font resource to the text range marked by an <annotation> tag in the string
     * resource. typeface is a font resource id.
     */
    fun highlightText(
        view: TextView?,
        @StringRes stringId: Int,
        @FontRes typeface: Int,
    ) {
        if (view == null) return

        // The string resource must contain markup. Without it, getText returns a plain String and
        // this cast throws.
        val text = view.context.getText(stringId) as SpannedString
        val spanString = SpannableString(text)
        val annotations: Array<Annotation> = text.getSpans(0, text.length, Annotation::class.java)
        if (annotations.isNotEmpty()) {
            // Only the first annotation is styled; any further annotations keep the default font.
            val annotation = annotations.first()
            val face =
                Typeface.create(
                    ResourcesCompat.getFont(view.context, typeface),
                    Typeface.NORMAL,
                )
            // Start and end are read from the original SpannedString, whose offsets match the copy
            // because the copy has the same text.
            spanString.setSpan(
                CustomTypefaceSpan("", face),
                text.getSpanStart(annotation),
                text.getSpanEnd(annotation),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        view.text = spanString
    }

    /**
     * Reads an image stored by saveToInternalStorage under the same folder and file name,
     * subsampled to the screen through calculateInSampleSize. A null context returns null.
     */
    fun Context?.loadImageFromStorage(folderName: String, sponsorImageName: String): Bitmap? {
        if (this == null) return null

        // getDir resolves to a private, app-owned directory for folderName, created if it does not
        // exist.
        val cw = ContextWrapper(applicationContext)
        val directory: File = cw.getDir(folderName, Context.MODE_PRIVATE)

        return try {
            val f = File(directory, sponsorImageName)
            val options = BitmapFactory.Options()
            // The first pass decodes only the bounds. It returns no bitmap and fills outWidth and
            // outHeight in options.
            options.inJustDecodeBounds = true
            // Each pass opens a fresh stream, because the first decode consumes the stream it
            // reads.
            var b: Bitmap? =
                FileInputStream(f).use {
                    BitmapFactory.decodeStream(
                        it,
                        Rect(),
                        options,
                    )
                }
            // The context is needed here to read the screen width. inJustDecodeBounds must be
            // reset before the second pass for that pass to return pixels.
            options.inSampleSize = calculateInSampleSize(this, options)
            options.inJustDecodeBounds = false
            b = FileInputStream(f).use {
                BitmapFactory.decodeStream(
                    it,
                    Rect(),
                    options,
                )
            }
            b
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Loads the model's thumb into imageView with a 300 ms fade-in. A zero resource id means that
     * placeholder or fallback is not set.
     */
    fun MediaModel.loadPicture(
        context: Context,
        imageView: ImageView,
        placeHolder: Int = 0,
        fallback: Int = 0,
        dontAnimate: Boolean = true,
    ) {
        val options = RequestOptions()

        // dontAnimate defaults to true here, unlike loadPictureFromUrl, where it defaults to
        // false.
        if (dontAnimate) options.dontAnimate()

        // The placeholder also serves as the error image, so a failed load keeps showing it.
        if (placeHolder != 0) {
            options.placeholder(placeHolder)
            options.error(placeHolder)
        }

        // Glide shows the fallback image when the model passed to load is null.
        if (fallback != 0) options.fallback(fallback)

        // The animator sets alpha to 0 and fades it back to 1. This transition is separate from
        // the dontAnimate option set in the request options.
        Glide.with(context)
            .load(thumb)
            .transition(
                GenericTransitionOptions<Drawable>()
                    .transition(
                        object : ViewPropertyAnimationFactory<Drawable>(
                            ViewPropertyTransition.Animator { view ->
                                view.alpha = 0f
                                val fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)

                                fadeAnim.duration = 300L
                                fadeAnim.start()
                            },
                        ) {},
                    ),
            )
            .apply(options)
            .into(
                object : DrawableImageViewTarget(imageView) {
                    // Only delegates to the parent class, so the target behaves like a plain
                    // DrawableImageViewTarget.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        super.onResourceReady(resource, transition)
                    }
                },
            )
    }

    /**
     * Loads the receiver URL with the same placeholder, fallback and fade rules as loadPicture. It
     * also adds an optional size override and reports success or failure to callback.
     */
    fun String.loadPictureFromUrl(
        context: Context,
        imageView: ImageView,
        placeHolder: Int = 0,
        fallback: Int = 0,
        dontAnimate: Boolean = false,
        callback: ImageLoadCallback? = null,
        customWidth: Int = 0,
        customHeight: Int = 0
    ) {
        val options = RequestOptions()

        if (dontAnimate) options.dontAnimate()

        if (placeHolder != 0) {
            options.placeholder(placeHolder)
            options.error(placeHolder)
        }

        if (fallback != 0) options.fallback(fallback)

        // Forces a decode size only when both dimensions are non-zero. Setting just one of them
        // has no effect.
        if (customHeight != 0 && customWidth != 0) options.override(customWidth, customHeight)

        Glide.with(context)
            .load(this)
            .transition(
                GenericTransitionOptions<Drawable>()
                    .transition(
                        object : ViewPropertyAnimationFactory<Drawable>(
                            ViewPropertyTransition.Animator { view ->
                                view.alpha = 0F
                                val fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F)

                                fadeAnim.duration = 300L
                                fadeAnim.start()
                            },
                        ) {},
                    ),
            )
            .apply(options)
            .into(
                object : DrawableImageViewTarget(imageView) {
                    // Super runs first, so any error or placeholder image is shown before the
                    // caller is notified.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        callback?.onImageLoadFail()
                    }

                    // Super sets the drawable and starts the fade transition before
                    // onImageLoadSuccess runs.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        super.onResourceReady(resource, transition)
                        callback?.onImageLoadSuccess()
                    }
                },
            )
    }

    /**
     * Reports the outcome of a loadPictureFromUrl request to its caller.
     */
    interface ImageLoadCallback {
        fun onImageLoadSuccess()
        fun onImageLoadFail()
    }

    /**
     * Turns each <annotation> range in the string resource into a clickable, colored span. The
     * link whose first value equals the annotation's value attribute supplies the click listener.
     * Annotations with no matching link stay plain.
     */
    fun TextView?.makeLinks(
        @StringRes textResId: Int,
        @ColorRes colorResId: Int,
        underline: Boolean,
        vararg links: Pair<String, View.OnClickListener>,
    ) {
        if (this == null) return

        // As in highlightText, the resource must contain markup for this cast to succeed.
        val text = context.getText(textResId) as SpannedString
        val mSpannableString = SpannableString(text)
        val annotations: Array<Annotation> = text.getSpans(0, text.length, Annotation::class.java)
        for (annotation in annotations) {
            // find returns the first link with a matching key, so later duplicates of the same key
            // are ignored.
            val link: Pair<String, View.OnClickListener>? = links.find { it.first == annotation.value }

            if(link != null) {
                val clickListener: View.OnClickListener = link.second
                mSpannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            clickListener.onClick(view)
                        }

                        // Super is not called, so the link color and underline are not applied.
                        // Only the underline flag is set here; the color comes from the
                        // ForegroundColorSpan below.
                        override fun updateDrawState(textPaint: TextPaint) {
                            textPaint.isUnderlineText = underline
                        }
                    },
                    text.getSpanStart(annotation),
                    text.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )

                // colorResId is resolved from resources, so it must be a color resource id.
                mSpannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, colorResId)),
                    text.getSpanStart(annotation),
                    text.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        this.text = mSpannableString
        // A transparent highlight hides the background that would otherwise flash when a link is
        // pressed.
        this.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod, touches on the text would not reach the ClickableSpans.
        this.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Writes the bitmap as PNG into the same private directory and file name that
     * loadImageFromStorage reads. A null context or bitmap returns without writing, and failures
     * are only printed.
     */
    fun saveToInternalStorage(
        context: Context?,
        bitmap: Bitmap?,
        folderName: String,
        sponsorImageName: String
    ) {
        if (context == null) {
            return
        }

        if (bitmap == null) {
            return
        }

        val cw = ContextWrapper(context.applicationContext)
        val directory: File = cw.getDir(folderName, Context.MODE_PRIVATE)
        val mypath = File(directory, sponsorImageName)
        var fos: FileOutputStream? = null
        try {
            // An existing file with the same name is overwritten.
            fos = FileOutputStream(mypath)
            // Use the compress method on the BitMap object to write image to the OutputStream.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stream is closed in finally, so it is released even when compress throws.
            try {
                if (fos != null) {
                    fos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces every item title with a spanned copy that uses assets/fonts/<fontName>, is scaled
     * to 90%, and uses the color resource color.
     */
    fun Menu.setCustomFontAndColorToMenuItems(
        ctx: Context,
        fontName: String,
        color: Int,
    ) {
        // With an empty menu, the early return skips loading the typeface from assets.
        if (size() == 0) return

        // createFromAsset throws when the font file is missing, so fontName must match an existing
        // file under assets/fonts.
        val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
        repeat(size()) {
            val item = getItem(it)
            val mNewTitle = SpannableString(item.title)

            mNewTitle.setSpan(
                CustomTypefaceSpan("", typeface),
                0,
                mNewTitle.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE,
            )

            // 0.9 draws the title at 90% of the text size it would otherwise have.
            mNewTitle.setSpan(
                RelativeSizeSpan(0.9F),
                0,
                mNewTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

            mNewTitle.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, color)),
                0,
                mNewTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

            item.title = mNewTitle
        }
    }

    /**
     * Wraps the text in the asset font at 90% size. For a String receiver, Kotlin picks the more
     * specific String overload below, which produces the same spans.
     */
    fun CharSequence.setCustomFontString(
        ctx: Context,
        fontName: String,
    ): SpannableString {
        val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
        val spannableString = SpannableString(this)

        spannableString.let {
            it.setSpan(
                CustomTypefaceSpan("", typeface),
                0,
                it.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE,
            )

            it.setSpan(
                RelativeSizeSpan(0.9f),
                0,
                it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spannableString
    }

    /**
     * Same as setCustomFontAndColorToMenuItems, but without the color span, so each item keeps its
     * existing text color.
     */
    fun Menu.setCustomFontToMenuItems(
        ctx: Context,
        fontName: String,
    ) {
        if (size() == 0) return

        val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
        repeat(size()) {
            val item = getItem(it)
            val mNewTitle = SpannableString(item.title)

            mNewTitle.setSpan(
                CustomTypefaceSpan("", typeface),
                0,
                mNewTitle.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE,
            )

            mNewTitle.setSpan(
                RelativeSizeSpan(0.9F),
                0,
                mNewTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

            item.title = mNewTitle
        }
    }

    /**
     * Shows a VCFAlertDialog that cannot be dismissed by back press or an outside touch, so the
     * single right button is the only way to close it.
     */
    fun FragmentManager.showErrorDialog(
        title: String,
        text: String,
        buttonText: String,
        onButtonClicked: () -> Unit = {}
    ) {
        // The lambda is wrapped so that the caller's default no-op runs when no handler is given.
        VCFAlertDialog.newInstance()
            .isCancelable(false)
            .setRightButton(buttonText, true, { onButtonClicked() })
            .setTitle(title)
            .setMessage(text)
            .show(this)
    }

    /**
     * Builds the same spans as the CharSequence overload: the asset font over the whole text and a
     * 0.9 relative size.
     */
    fun String.setCustomFontString(
        ctx: Context,
        fontName: String
    ): SpannableString {
        val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
        val spannableString = SpannableString(this)

        spannableString.let {
            it.setSpan(
                CustomTypefaceSpan("", typeface),
                0,
                it.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            it.setSpan(RelativeSizeSpan(0.9f), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }
    interface ExtensionDialogCallback {
        fun onNegativeButtonClicked()
        fun onPositiveButtonClicked()
        fun onCancel()
    }

    /**
     * IOException from opening or writing the file propagates to the caller. The pre-Q path of
     * saveImage catches it, while on the Q path it reaches downloadAndSaveImage.
     */
    @Throws(IOException::class)
    private fun writeBitmapToFile(
        fileToWrite: File,
        image: Bitmap,
    ) {
        val fos = FileOutputStream(fileToWrite)
        // JPEG at quality 100, so saved images are JPEG even though the internal-storage helpers
        // use PNG.
        image.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        // Flush and close run only when compress returns normally; an exception before them leaves
        // the stream for the caller's error handling.
        fos.flush()
        fos.close()
    }
}
