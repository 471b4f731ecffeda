/*
 * Small Android helpers shared across screens: reading the active network type, inflating views,
 * checking emails, showing a star-rating dialog, opening links in a custom tab with fallbacks,
 * switching a ViewFlipper child and underlining text. They keep no shared state. The rating dialog
 * records its outcome only through the SharedPreferences editor passed in.
 */
package es.dravafen.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.RatingBar
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import es.dravafen.android.R
import es.dravafen.android.utils.membership.VCFAlertDialog

import util.IntentLauncher

import util.StoreChecker

// Returns -1 when there is no context or no active network
fun Context?.getConnectivityType(): Int {
    // Otherwise the value is the ConnectivityManager type constant of the active network.
    if (null == this) return -1
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return cm?.activeNetworkInfo?.type ?: -1
}

/**
 * Passing this as root with attachToRoot false gives the view this parent's layout params, but the
 * caller still has to add it.
 */
fun ViewGroup.inflate(layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * Null, empty or blank input is false; otherwise the whole string must match the platform email
 * pattern.
 */
fun String?.isValidEmail(): Boolean = this != null && !isBlank()  && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun openAppRater(context: Context?, fragmentManager: FragmentManager, editor: SharedPreferences.Editor) {
    context?.run {
        val rateView = View.inflate(context, R.layout.view_rating_bar, null) as RatingBar
        val i18nUtils = TPI18nManager.getI18nInstance(context)
        // The dialog can't be cancelled, so a button must be pressed. Each text comes from
        // resolveString with the local string and its _i18n id, and a null result becomes empty.
        // The middle and right buttons both store dont_show_again.
        VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setTitle(i18nUtils.resolveString(context.getString(R.string.rater_dialog_title), R.string.rater_dialog_title_i18n).orEmpty())
                .setMessage(i18nUtils.resolveString(context.getString(R.string.rater_dialog_message), R.string.rater_dialog_message_i18n).orEmpty())
                .setLeftButton(i18nUtils.resolveString(context.getString(R.string.rater_dialog_left_button), R.string.rater_dialog_left_button_i18n).orEmpty())
                .setMiddleButton(i18nUtils.resolveString(context.getString(R.string.rater_dialog_middle_button), R.string.rater_dialog_middle_button_i18n).orEmpty(), onClickAction = {
                    editor.putBoolean("dont_show_again", true).apply()
                })
                .setRightButton(i18nUtils.resolveString(context.getString(R.string.rater_dialog_right_button), R.string.rater_dialog_right_button_i18n).orEmpty(), true, onClickAction = {
                    editor.putBoolean("dont_show_again", true).apply()
                    if (rateView.rating >= 4.0f && StoreChecker.canOpenStore(this)) IntentLauncher.openStorePage(this, context.packageName)
                    else  Toast.makeText(this, i18nUtils.resolveString(context.getString(R.string.rater_dialog_thanking_message), R.string.rater_dialog_thanking_message_i18n).orEmpty(), Toast.LENGTH_SHORT).show()
                })
                .setViews(rateView)
                .show(fragmentManager)
    }
}

fun openUrl(context: Context?, url: String) {
    context?.run {
        val customTabsIntent = CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setShowTitle(true)
                .build()
        val uri = when {
            URLUtil.isValidUrl(url) ->  Uri.parse(url)
            url.startsWith("www") -> Uri.parse("http://$url")
            url.startsWith("file:///") && url.contains("\u2022%09") -> Uri.parse(url.substring(url.indexOf("\u2022%09")+4))
            else -> return
        }

        // If no app handles the custom tab, a plain ACTION_VIEW intent is tried, and if that also
        // fails a no-browser toast is shown; any other failure shows the generic error toast.
        try {
            customTabsIntent.launchUrl(context, uri)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (activityNotFoundException2: ActivityNotFoundException) {
                val toast = Toast.makeText(context, context.getString(R.string.error_no_installed_browsers), Toast.LENGTH_SHORT)
                toast.show()
            }
        } catch (ignore: Exception) {
            Toast.makeText(context, context.getString(R.string.error_message_generic_message), Toast.LENGTH_SHORT).show()
        }
    }
}

fun showChildAtIndex(viewFlipper: ViewFlipper?, childIndex: Int) {
    if (null != viewFlipper && viewFlipper.displayedChild != childIndex) {
        viewFlipper.displayedChild = childIndex
    }
}

fun String.underlineText(textToUnderline: String): Spannable = SpannableString(this).apply {
    // Only the first occurrence is underlined.
    val i = indexOf(textToUnderline)
    setSpan(UnderlineSpan(), i, i+textToUnderline.length, 0)
}
