/*
 * Android helpers for images, text styling, date strings, the keyboard, dialogs and toasts, all
 * held in one stateless object whose only field is a constant blur radius. Gallery saving runs in
 * a set order: downloadAndSaveImage fetches a bitmap through Glide on a background coroutine,
 * hands it to saveImage, which calls writeBitmapToFile, and reports the outcome on the main
 * thread. saveToInternalStorage and loadImageFromStorage share the same private-directory layout,
 * and the reader shrinks large files with calculateInSampleSize. decodeWithBlur builds on
 * decodeBase64, and convertToBase64 produces PNG text that decodeBase64 can read back.
 */
package es.dravafen.android.util.tools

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
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.ResultReceiver
import android.provider.MediaStore
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.renderscript.Allocation
import androidx.renderscript.Element
import androidx.renderscript.RenderScript
import androidx.renderscript.ScriptIntrinsicBlur

import app.common.util.screen.ScreenUtils

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.ViewPropertyAnimationFactory
import com.bumptech.glide.request.transition.ViewPropertyTransition

import cr.legend.base.framework.ui.text.CustomTypefaceSpan

import es.dravafen.android.R
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.util.views.VCFAlertDialog

import java.io.ByteArrayOutputStream
import java.io.File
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

/**
 * A singleton object that contains utilities.
 */
object ExtensionUtils {

  /**
   * Radius in pixels handed to ScriptIntrinsicBlur, which accepts values above 0 and up to 25.
   */
  private const val BLUR_RADIUS = 3f

  /**
   * Picks a subsample factor for BitmapFactory from the bounds left in options by a bounds-only
   * decode. The target width is the screen width and the target height is half of it. The factor
   * goes up by one at each step, not by powers of two. Example: on a 1080 px screen the target is
   * 1080x540; a 4320x2160 image halves to 2160x1080, and the loop passes at 1 and 2 but stops at
   * 3, so 3 is returned.
   */
  private fun calculateInSampleSize(
    context: Context,
    options: BitmapFactory.Options
  ): Int {
    // Raw height and width of image
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    val reqWidth = ScreenUtils.getScreenWidth(context)
    val reqHeight = reqWidth / 2

    // An image that already fits inside the target keeps a factor of 1 and is decoded at full
    // size.
    if (height > reqHeight || width > reqWidth) {
      val halfHeight = height / 2
      val halfWidth = width / 2

      // Increase inSampleSize step by step while the halved height and width
      // stay at least as large as the requested height and width.
      while ((halfHeight / inSampleSize) >= reqHeight &&
        (halfWidth / inSampleSize) >= reqWidth
      ) {
        inSampleSize++
      }
    }

    return inSampleSize
  }

  /**
   * Decodes Base64.DEFAULT text and then decodes all of the resulting bytes as one image.
   */
  private fun decodeBase64(input: String): Bitmap {
    val decodedBytes: ByteArray = Base64.decode(input, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
  }

  /**
   * Loads this model's thumb into imageView with a 300 ms fade-in. Placeholder and fallback values
   * of 0 mean that image is not set. Animation is off by default here, while loadPictureFromUrl
   * leaves it on by default.
   */
  fun MediaModel.loadPicture(
    context: Context,
    imageView: ImageView,
    @DrawableRes placeholderImg: Int = 0,
    @DrawableRes fallbackImg: Int = 0,
    dontAnimate: Boolean = true
  ) {
    val requestOptions = RequestOptions()
    if (dontAnimate)
      requestOptions.dontAnimate()

    // The placeholder is also used as the error image, so a failed load keeps showing it.
    if (placeholderImg != 0) {
      requestOptions.placeholder(placeholderImg)
      requestOptions.error(placeholderImg)
    }

    // Glide shows the fallback when the model it is given, here thumb, is null.
    if (fallbackImg != 0) {
      requestOptions.fallback(fallbackImg)
    }

    // Fades the loaded image in
    val fadeInAnimator = ViewPropertyTransition.Animator { view ->
      view.alpha = 0f
      // Alpha is set to 0 first so the fade always starts from invisible, even on a recycled view
      // that was fully shown.
      val fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
      fadeAnim.duration = 300
      fadeAnim.start()
    }

    Glide.with(context)
      .load(thumb)
      .transition(GenericTransitionOptions<Drawable>().transition(ViewPropertyAnimationFactory(fadeInAnimator)))
      .apply(requestOptions)
      .into(
        object : DrawableImageViewTarget(imageView)
        {
          // Only passes the call to the default target behaviour and adds nothing; the String
          // variant hooks its callbacks in at this point.
          override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
          ) {
            super.onResourceReady(resource, transition)
          }
        }
      )
  }

  /**
   * Saves the bitmap as a JPEG in a Pictures subfolder named after the app. On Android Q and later
   * it writes a staging file in app-specific storage and then copies its bytes into a new
   * MediaStore entry. Before Q it writes straight into the public Pictures folder. It returns
   * false when the MediaStore insert fails, when the legacy path is empty, or when the legacy
   * write throws.
   */
  private fun saveImage(finalBitmap: Bitmap, context: Context): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
      // RELATIVE_PATH puts the MediaStore entry under Pictures/<app name> on shared storage.
      val filePath = Environment.DIRECTORY_PICTURES + File.separator +
                     context.getString(R.string.app_name)
      // The staging copy lives in app-specific external storage, which needs no storage
      // permission.
      val rootDir = File(
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
          .toString() + File.separator + context.getString(R.string.app_name)
      )
      if (!rootDir.exists()) {
        rootDir.mkdirs()
      }

      // The file name comes from the current time in milliseconds, so two saves in the same
      // millisecond get the same name.
      val fileName = System.currentTimeMillis().toString() + ".jpg"
      val file = File(rootDir, fileName)

      val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.RELATIVE_PATH, filePath)
        // IS_PENDING set to 1 keeps the entry hidden from other apps until it is cleared after the
        // bytes are written.
        put(MediaStore.Images.Media.IS_PENDING, 1)
      }
      // If the insert fails, the method returns false before anything is written.
      val uri: Uri = context.contentResolver.insert(collection, values) ?: return false
      // Exceptions from this write are not caught here; they reach the caller, and
      // downloadAndSaveImage turns them into a failure.
      writeBitmapToFile(file, finalBitmap)
      val output: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(
        uri, "w"
      )

      // Copies the whole staging file into the entry; use closes the descriptor when the copy
      // finishes.
      output.use { ParcelFileDescriptor.AutoCloseOutputStream(it).write(file.readBytes()) }
      values.clear()
      // Clearing IS_PENDING makes the finished image visible in the gallery.
      values.put(MediaStore.Images.Media.IS_PENDING, 0)
      context.contentResolver.update(uri, values, null, null)

      MediaScannerConnection.scanFile(
        context, arrayOf(file.toString()), null
      ) { _, _ ->
        //No Implementation Needed for Now
      }
    } else {
      // The public directory call is deprecated but still used below Q, where scoped storage does
      // not apply.
      @Suppress("DEPRECATION")
      val path = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES
      ).toString()
      if (path.isEmpty()) return false
      val rootDir =
        File(path + File.separator + context.getString(R.string.app_name))
      if (!rootDir.exists()) {
        rootDir.mkdirs()
      }

      val fileName = System.currentTimeMillis().toString() + ".jpg"
      val file = File(rootDir, fileName)
      // Deletes any file that already has this timestamp name, so the new image replaces it.
      if (file.exists())
        file.delete()


      // On this branch, any exception during the write or the scan becomes a false result.
      return try {
        writeBitmapToFile(file, finalBitmap)
        MediaScannerConnection.scanFile(
          context, arrayOf(file.toString()), null
        ) { _, _ ->
          //No Implementation Needed for Now
        }
        true
      } catch (ignored: Exception) {
        false
      }
    }
    // Only the Q-and-later branch reaches this line; the legacy branch has already returned.
    return true
  }

  /**
   * Writes a JPEG at quality 100 and then flushes and closes the stream.
   */
  private fun writeBitmapToFile(file: File, finalBitmap: Bitmap) {
    val out = FileOutputStream(file)
    finalBitmap.compress(
      Bitmap.CompressFormat.JPEG,
      100,
      out
    )
    out.flush()
    out.close()
  }

  /**
   * Sets the text to originalText followed by newText, with only newText tinted by the color
   * resource. For example, "Total: " and "5" show as "Total: 5" with the 5 colored. A null view
   * does nothing.
   */
  fun TextView?.appendTextWithColor(
    originalText: String,
    @ColorRes color: Int,
    newText: String
  ) {
    if (this == null) return
    SpannableStringBuilder().apply {
      append(originalText)
      append(
        SpannableString(newText).also {
          it.setSpan(
            ForegroundColorSpan(
              ContextCompat.getColor(this@appendTextWithColor.context, color)
            ),
            0,
            newText.length,
            0
          )
        }
      )
    }.also(this::setText)
  }

  /**
   * Splits permissions on commas and returns true if any element of this set equals one of the
   * pieces. For example, {"a","b"} with "b,c" gives true. Pieces are not trimmed, so "a, b" yields
   * " b", which does not match "b". An empty set always gives false.
   */
  fun Set<String>.containsAtLeast(
    permissions: String
  ): Boolean {
    val permissionList = permissions.split(",")
    return any { permissionList.contains(it) }
  }

  /**
   * Truncates toward zero: 10 dp at density 2.625 gives 26.25 px, returned as 26.
   */
  fun Int.convertDpToPixelInt(): Int {
    return convertDpToPixel().toInt()
  }

  /**
   * Uses system display metrics, so the result follows device density rather than any per-context
   * configuration. For example, 10 at density 2.0 gives 20f.
   */
  fun Int.convertDpToPixel(): Float {
    val displayMetrics = Resources.getSystem().displayMetrics
    return this * displayMetrics.density
  }

  /**
   * Divides by display density only, not by the user's font scale: 30 px at density 3.0 gives 10.
   */
  fun Float.convertPixelToSp(): Float {
    val density = Resources.getSystem().displayMetrics.density
    return this / density
  }

  /**
   * Encodes as lossless PNG, so the quality argument has no effect. Base64.DEFAULT inserts line
   * breaks, and decodeBase64 accepts them.
   */
  fun Bitmap.convertToBase64(): String {
    val outputStream = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
  }

  /**
   * Parses a "yyyy-MM-dd HH:mm:ss" string in the default locale and outputs day, short month name
   * and year. Null or unparsable input gives "". A blank string fails to parse, so it also gives
   * "". The parser is lenient and ignores text after a valid prefix.
   */
  fun String?.convertToCardDateFormat(): String {
    if (this == null) return ""
    val originalFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val targetFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    return try {
      val date = originalFormat.parse(this)
      date?.let {
        targetFormat.format(it)
      }.orEmpty()
    } catch (ignored: ParseException) {
      ""
    }
  }

  /**
   * Same conversion as convertToCardDateFormat, but blank input returns "" before any parsing.
   */
  fun String?.convertToMembershipCancellationDateFormat(): String {
    if (this.isNullOrBlank())
      return ""

    val originalFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val targetFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    return try {
      val date = originalFormat.parse(this)
      date?.let {
        targetFormat.format(it)
      }.orEmpty()
    } catch (ignored: ParseException) {
      ""
    }
  }


  /**
   * Same input format, but the output puts the short month first, followed by the day, a comma and
   * the year.
   */
  fun String?.convertToMembershipSharedDateFormat(): String {
    if (this == null) return ""
    val originalFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val targetFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())

    return try {
      val date = originalFormat.parse(this)
      date?.let {
        targetFormat.format(it)
      }.orEmpty()
    } catch (ignored: ParseException) {
      ""
    }
  }

  /**
   * Same result as convertToMembershipCancellationDateFormat: blank input gives "", and otherwise
   * the output is day, short month and year.
   */
  fun String?.convertToMembershipValidDateFormat(): String {
    if (this.isNullOrBlank())
      return ""

    val originalFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val targetFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    return try {
      val date = originalFormat.parse(this)
      date?.let {
        targetFormat.format(it)
      }.orEmpty()
    } catch (ignored: ParseException) {
      ""
    }
  }

  /**
   * Decodes this Base64 string into a bitmap and blurs a copy of it with the RenderScript
   * intrinsic. The decoding happens before the try, so decode failures reach the caller instead of
   * becoming null. Any exception during the blur returns null.
   */
  fun String.decodeWithBlur(context: Context): Bitmap? {
    val input = decodeBase64(this)
    // The output has to be a mutable copy, because the blurred pixels are copied into it
    // afterwards.
    val output = input.copy(input.config, true)
    var rs: RenderScript? = null
    try {
      rs = RenderScript.create(context)

      val inputAllocation = Allocation.createFromBitmap(rs, input)
      val outAllocation = Allocation.createFromBitmap(rs, output)
      val script = ScriptIntrinsicBlur.create(
        rs, Element.U8_4(
          rs
        )
      )
      script.setRadius(BLUR_RADIUS)
      script.setInput(inputAllocation)
      script.forEach(outAllocation)

      outAllocation.copyTo(output)
    } catch (e: Exception) {
      return null
    } finally {
      // Runs on both success and failure, so the RenderScript context is always released.
      rs?.destroy()
    }

    return output
  }

  /**
   * Per downloadAndSaveImage call, exactly one of these methods runs when a callback is given.
   */
  interface ImageSaveCallback {
    fun onImageSaved()
    fun onImageSavedError()
  }

  /**
   * A null context reports an error at once, on the calling thread. Otherwise the blocking Glide
   * download and the save run on the default dispatcher, and the result is reported on the main
   * thread. The success flag is written by the background job and read only after await, which
   * orders the write before the read.
   */
  fun downloadAndSaveImage(
    context: Context?,
    url: String,
    callback: ImageSaveCallback?
  ) {
    if (context == null) {
      callback?.onImageSavedError()
      return
    }

    var success = false

    val saveImageOperation = GlobalScope.async {
      success = try {
        // submit().get() blocks until the bitmap arrives, so it has to run off the main thread.
        val image = Glide.with(context).asBitmap().load(url).submit().get()
        saveImage(image, context)
      } catch (e: Exception) {
        false
      }
    }

    // Waits for the save without blocking the main thread and then calls the callback there.
    GlobalScope.launch(Dispatchers.Main) {
      saveImageOperation.await()

      if (success)
        callback?.onImageSaved()
      else
        callback?.onImageSavedError()
    }

  }

  /**
   * Hides the soft keyboard and calls onKeyboardHidden once it is hidden or cannot be hidden. The
   * callback runs right away when there is no input method manager or the hide request is
   * rejected. Otherwise it runs only when the receiver gets RESULT_HIDDEN; other result codes do
   * not call it. A null activity does nothing.
   */
  fun hideKeyboard(activity: Activity?, onKeyboardHidden: () -> Unit) {
    if (activity == null) return

    // With no focused view, a new unattached View is used, and its window token is null.
    val view = activity.currentFocus ?: View(activity)
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
      as? InputMethodManager

    var success = false

    if (imm != null) {
      // The Handler on the main looper makes the hidden result, and so the callback, arrive on the
      // main thread.
      val resultReceiver = object : ResultReceiver(
        Handler(Looper.getMainLooper())
      ) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
          if (resultCode == InputMethodManager.RESULT_HIDDEN) {
            onKeyboardHidden()
          }
        }
      }

      success = imm.hideSoftInputFromWindow(
        view.windowToken, 0, resultReceiver
      )
    }

    if (!success) {
      onKeyboardHidden()
    }
  }



  /**
   * Loads a string resource that contains annotation tags and applies the given font to the range
   * of the first annotation only. The cast requires the resource to carry styling; plain text
   * comes back as a String and the cast throws. Without annotations the text is set unchanged.
   */
  fun TextView?.highlightText(@StringRes text: Int, @FontRes fontFamily: Int) {
    if (this == null) return
    val textSpanned = this.context.getText(text) as SpannedString
    val textSpanAnnotation = SpannableString(textSpanned)

    val annotations = textSpanned.getSpans(0, textSpanned.length, Annotation::class.java)
    if(annotations.isNotEmpty()) {
      val annotation = annotations.first()
      textSpanAnnotation.setSpan(
        CustomTypefaceSpan(
          "",
          Typeface.create(
            ResourcesCompat.getFont(
              this.context,
              fontFamily
            ),
            Typeface.NORMAL
          )
        ),
        textSpanned.getSpanStart(annotation),
        textSpanned.getSpanEnd(annotation),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    this.text = textSpanAnnotation
  }

  /**
   * Reads an image saved by saveToInternalStorage in two passes. The first pass reads only the
   * size; the second decodes with the sample factor from calculateInSampleSize. It returns null
   * when the context is null or the file is missing.
   */
  fun loadImageFromStorage(
    context: Context?, folderName: String,
    sponsorImageName: String
  ): Bitmap? {
    if (context == null) return null
    val cw = ContextWrapper(context.applicationContext)
    val directory = cw.getDir(
      folderName, Context.MODE_PRIVATE
    )

    return try {
      val f = File(
        directory,
        sponsorImageName
      )
      val options = BitmapFactory.Options()
      // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
      options.inJustDecodeBounds = true
      f.inputStream().use { BitmapFactory.decodeStream(it, Rect(0, 0, 0, 0), options) }

      options.inSampleSize =
        calculateInSampleSize(
          context,
          options
        )
      options.inJustDecodeBounds = false
      // A fresh stream is opened, because the first pass has already used up the previous one.
      f.inputStream().use { BitmapFactory.decodeStream(it, Rect(0, 0, 0, 0), options) }
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
      null
    }
  }

  interface ImageLoadCallback {
    fun onImageLoadSuccess()
    fun onImageLoadFail()
  }

  /**
   * Loads this string as a URL or model into imageView with the same fade, placeholder and
   * fallback rules as loadPicture, but with animation on by default. The callback reports success
   * or failure once per completed request.
   */
  fun String.loadPictureFromUrl(
    context: Context,
    imageView: ImageView,
    @DrawableRes placeholderImg: Int = 0,
    @DrawableRes fallbackImg: Int = 0,
    dontAnimate: Boolean = false,
    callback: ImageLoadCallback? = null,
    overrideWidth: Int = 0,
    overrideHeight: Int = 0
  ) {
    val requestOptions = RequestOptions()
    if (dontAnimate) {
      requestOptions.dontAnimate()
    }

    if (placeholderImg != 0) {
      requestOptions.placeholder(placeholderImg)
      requestOptions.error(placeholderImg)
    }

    if (fallbackImg != 0) {
      requestOptions.fallback(fallbackImg)
    }

    // The size is overridden only when both values are nonzero; for example, 200x0 is ignored.
    if (overrideWidth != 0 && overrideHeight != 0)
      requestOptions.override(overrideWidth, overrideHeight)

    // Fades the loaded image in
    val fadeInAnimator = ViewPropertyTransition.Animator { view ->
      view.alpha = 0f
      val fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
      fadeAnim.duration = 300
      fadeAnim.start()
    }

    Glide.with(context)
      .load(this)
      .transition(GenericTransitionOptions<Drawable>().transition(ViewPropertyAnimationFactory(fadeInAnimator)))
      .apply(requestOptions)
      .into(
        object : DrawableImageViewTarget(imageView)
        {
          override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
          ) {
            super.onResourceReady(resource, transition)
            // Runs after super, so the drawable is already on screen when the callback fires.
            callback?.onImageLoadSuccess()
          }

          override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            callback?.onImageLoadFail()
          }
        }
      )
  }

  /**
   * Covers the whole text with a typeface from assets/fonts/<fontName> and shrinks it to 0.9 of
   * its size. createFromAsset throws when the font asset does not exist.
   */
  fun CharSequence.setCustomFontString(
    ctx: Context,
    fontName: String
  ): SpannableString {
    val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
    val spanString = SpannableString(this)
    spanString.setSpan(CustomTypefaceSpan("", typeface), 0, spanString.length,
      Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    spanString.setSpan(
      android.text.style.RelativeSizeSpan(0.9f),
      0,
      spanString.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spanString
  }

  /**
   * Turns each annotation in the string resource into a colored, clickable link when its value
   * matches the first string of a pair. Annotations with no matching pair stay plain. When keys
   * repeat, the first pair wins. The cast needs a styled resource, as in highlightText.
   */
  fun TextView?.makeLinks(@StringRes text: Int, @ColorRes textColor: Int, underLine: Boolean, vararg links: Pair<String, View.OnClickListener>) {
    if (this == null) return
    val textSpanned = this.context.getText(text) as SpannedString
    val textSpanAnnotation = SpannableString(textSpanned)

    val annotations = textSpanned.getSpans(0, textSpanned.length, Annotation::class.java)
    for(annotation in annotations) {
      val map = links.firstOrNull {
        it.first == annotation.value
      } ?: continue

      val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
          map.second.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
          // Only the underline is changed; the link color comes from the ForegroundColorSpan set
          // on the same range.
          ds.isUnderlineText = underLine
        }
      }

      textSpanAnnotation.setSpan(clickableSpan, textSpanned.getSpanStart(annotation), textSpanned.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      textSpanAnnotation.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context, textColor)), textSpanned.getSpanStart(annotation), textSpanned.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    this.text = textSpanAnnotation
    // A transparent highlight stops a colored background from flashing on the tapped link.
    this.highlightColor = Color.TRANSPARENT
    // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
    this.movementMethod = LinkMovementMethod.getInstance()
  }

  interface ExtensionDialogCallback {
    fun onPositiveButtonClicked()
    fun onNegativeButtonClicked()
    fun onCancel()
  }


  /**
   * Writes the bitmap as PNG into the app-private directory for folderName, replacing any existing
   * file with the same name. Errors are printed, not returned. A null context or bitmap writes
   * nothing.
   */
  fun saveToInternalStorage(
    context: Context?, bitmapImage: Bitmap?,
    folderName: String, sponsorImageName: String
  ) {
    if (context == null) return
    if (bitmapImage == null) return

    val cw = ContextWrapper(context.applicationContext)
    val directory = cw.getDir(
      folderName,
      Context.MODE_PRIVATE
    )

    val mypath = File(
      directory,
      sponsorImageName
    )
    var fos: FileOutputStream? = null
    try {
      fos = FileOutputStream(mypath)
      bitmapImage.compress(
        Bitmap.CompressFormat.PNG, 100,
        fos
      )
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      // Closing has its own try, so a close failure is printed and does not escape.
      try {
        fos?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
  }

  /**
   * Applies the asset font and the 0.9 size to every menu item title. An empty menu returns before
   * the font is loaded, so a missing asset cannot throw in that case.
   */
  fun Menu.setCustomFontToMenuItems(ctx: Context, fontName: String) {
    if (this.size() == 0)
      return
    val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
    for (i in 0 until size()) {
      val mi = this.getItem(i)
      val mNewTitle = SpannableString(mi.title)
      mNewTitle.setSpan(
        CustomTypefaceSpan("", typeface), 0, mNewTitle.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
      )
      mNewTitle.setSpan(
        RelativeSizeSpan(0.9f), 0, mNewTitle.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      mi.title = mNewTitle
    }
  }

  /**
   * Same as setCustomFontToMenuItems, and also tints every title with the color resource.
   */
  fun Menu.setCustomFontAndColorToMenuItems(ctx: Context, fontName: String, @ColorRes colorInput: Int) {
    if (this.size() == 0)
      return

    val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
    for (i in 0 until size()) {
      val mi = this.getItem(i)
      val mNewTitle: SpannableString = SpannableString(mi.title)
      mNewTitle.setSpan(
        CustomTypefaceSpan("", typeface), 0, mNewTitle.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
      )
      mNewTitle.setSpan(
        RelativeSizeSpan(0.9f), 0, mNewTitle.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      mNewTitle.setSpan(
        ForegroundColorSpan(
          ContextCompat.getColor(
            ctx,
            colorInput
          )
        ),
        0, mNewTitle.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      mi.title = mNewTitle
    }
  }

  /**
   * Shows a dialog that cannot be cancelled and has one right-hand button, which calls
   * onButtonClicked.
   */
  fun FragmentManager.showErrorDialog(title: String, text: String, buttonText: String, onButtonClicked: () -> Unit = {}) {
    VCFAlertDialog.newInstance()
      .isCancelable(false)
      .setRightButton(buttonText,true, {
        onButtonClicked()
      }, true)
      .setTitle(title).setMessage(text).show(this, VCFAlertDialog.TAG)
  }

  /**
   * Shows toString() of any receiver as a toast and returns the Toast it showed.
   */
  fun Any.toast(context: Context, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(context, this.toString(), duration).apply {
      this.show()
    }

  /**
   * For String receivers Kotlin picks this overload over the CharSequence one; it does the same
   * work.
   */
  fun String.setCustomFontString(
    ctx: Context,
    fontName: String
  ): SpannableString {
    val typeface = Typeface.createFromAsset(ctx.assets, "fonts/$fontName")
    val spanString = SpannableString(this)
    spanString.setSpan(CustomTypefaceSpan("", typeface), 0, spanString.length,
      Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    spanString.setSpan(
      RelativeSizeSpan(0.9f),
      0,
      spanString.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spanString
  }
}
