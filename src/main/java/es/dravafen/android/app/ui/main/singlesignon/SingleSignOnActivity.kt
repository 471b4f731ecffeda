/*
 * Shows a sign-on consent screen for the URI it was opened with, keeping that URI's source_bundle,
 * source_display_name and redirect_url query parameters as fields. On create it wires the UI and
 * asks SingleSignOnPresenter to check the session, and presenter callbacks switch the flipper
 * between content, loading and error children. Continue requests an integration token, which is
 * added to the redirect URL and opened with ACTION_VIEW; the task is closed once an app accepts
 * it. validSession decides whether a retry tap repeats the token request or the session check.
 */
package es.dravafen.android.app.ui.main.singlesignon

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import common.ui.text.span.CustomTypefaceSpan

import cr.legend.base.framework.Presenter

import es.dravafen.android.app.R
import es.dravafen.android.base.VCFBaseViewActivity

import kotlinx.android.synthetic.main.activity_single_sign_on.*

private const val FLIPPER_POSITION_CONTENT = 0
/**
 * Child indices inside the flipper layout; they must match the order of its children, because
 * setupUI and every show callback reach children only by these numbers.
 */
private const val FLIPPER_POSITION_LOADING = 1
private const val FLIPPER_POSITION_NO_NETWORK = 2
private const val FLIPPER_POSITION_GENERIC_ERROR = 3
private const val FLIPPER_POSITION_EMPTY_VIEW = 4

// annotation values used in the title string resource
private const val ANNOTATION_KEY_ACCOUNT = "annotation_key_account"
private const val ANNOTATION_KEY_YO_SOY_VALENCIA_CF = "annotation_key_yo_soy_valencia_cf"

class SingleSignOnActivity : VCFBaseViewActivity(), SingleSignOnContract.View {

    companion object {
        private val TAG = SingleSignOnActivity::class.java.canonicalName
    }

    // region variables

    private val sessionPresenter by lazy { SingleSignOnPresenter(this, this) }
    private var emptyView: View? = null
    private var genericErrorView: View? = null
    private var networkErrorView: View? = null

    /**
     * Becomes true only in showContent, after the presenter reports a successful session check,
     * and retryRequest uses it to choose which request to repeat.
     */
    private var validSession = false
    /**
     * Filled from the launching URI in readBundle; a missing query parameter leaves the field as
     * an empty string.
     */
    private var sourceBundle = ""
    private var targetName = ""
    private var redirectUrl = ""

    // endregion

    // region private methods

    private fun checkIfSessionIsValid() {
        sessionPresenter.checkIfSessionIsValid()
    }

    /**
     * Builds the title from an annotated string resource: the account annotation's range is
     * replaced by targetName, and the other annotation's range gets white colour and the rustico
     * typeface. That second range is shifted by targetName.length minus 2, so a 6-character name
     * moves a span at 20..35 to 24..39.
     */
    private fun getFormattedTitle(): SpannableString {

        val type = Typeface.create(ResourcesCompat.getFont(this, R.font.rustico_regular), Typeface.NORMAL)
        val xmlText = getText(R.string.single_sign_on_authentication_title) as SpannedString
        var sp = SpannableString(xmlText)

        val annotations = xmlText.getSpans(0, sp.length, Annotation::class.java)

        for (annotation in annotations) {
            // replace target account placeholder
            if (annotation.value == ANNOTATION_KEY_ACCOUNT) {
                val start = xmlText.getSpanStart(annotation)
                val end = xmlText.getSpanEnd(annotation)
                val replaced = SpannableString(xmlText.replaceRange(start, end, targetName))
                sp = SpannableString(replaced)
            }
            // if this is the yo soy Valencia CF annotation
            else if (annotation.value == ANNOTATION_KEY_YO_SOY_VALENCIA_CF) {
                val firstIndex = xmlText.getSpanStart(annotation) + targetName.length - 2
                val lastIndex = xmlText.getSpanEnd(annotation) + targetName.length - 2
                sp.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)),
                        firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sp.setSpan(
                        CustomTypefaceSpan("", type),
                        firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return sp
    }

    /**
     * Repeats the token request once the session has been confirmed, otherwise repeats the session
     * check.
     */
    private fun retryRequest() {
        if (validSession) {
            sessionPresenter.getIntegrationToken(redirectUrl, sourceBundle)
        } else {
            checkIfSessionIsValid()
        }
    }

    /**
     * Looks up the empty and error children by position and makes each one a retry button; it must
     * run after setContentView, because flipper and the buttons come from that layout.
     */
    private fun setupUI() {
        emptyView = this.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        genericErrorView = this.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        networkErrorView = this.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)

        emptyView?.setOnClickListener {
            retryRequest()
        }
        genericErrorView?.setOnClickListener {
            retryRequest()
        }
        networkErrorView?.setOnClickListener {
            retryRequest()
        }

        continueButton.setOnClickListener {
            sessionPresenter.getIntegrationToken(redirectUrl, sourceBundle)
        }
        // Cancel, like back and an invalid session, closes the whole task rather than only this
        // activity.
        cancelButton.setOnClickListener { finishAndRemoveTask() }

        signOnTitle.text = getFormattedTitle()
    }

    // endregion

    override fun onBackPressed() {
        finishAndRemoveTask()
    }

    // region override base view methods

    override fun setupPresenter() {}

    override fun getPresenter(): Presenter<*> = sessionPresenter

    // endregion

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_sign_on)

        setupUI()
        // The presenter shows the loading child, and the result arrives in showContent,
        // showConnectionError or onInvalidSession.
        checkIfSessionIsValid()
    }

    override fun readBundle() {
        // The intent data is the launching URI; without it, all three fields keep their empty
        // defaults.
        val data: Uri? = intent?.data
        if (data != null) {
            sourceBundle = data.getQueryParameter("source_bundle") ?: ""
            targetName = data.getQueryParameter("source_display_name") ?: ""
            redirectUrl = data.getQueryParameter("redirect_url") ?: ""
        } else {
            return
        }
    }

    // endregion

    // region presenter callbacks

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    /**
     * The message is ignored; only the generic error child is displayed.
     */
    override fun showGenericErrorView(message: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showContent() {
        validSession = true
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun onInvalidSession() {
        finishAndRemoveTask()
    }

    override fun onIntegrationTokenReceived(integrationToken: String) {
        val redirectUri = Uri.parse(redirectUrl).buildUpon()
                .appendQueryParameter("token", integrationToken)
                .build()
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_VIEW
        sendIntent.data = redirectUri
        try {
            this@SingleSignOnActivity.startActivity(sendIntent)
        } catch (exception: ActivityNotFoundException) {
            // no app can open the redirect URI
            showGenericErrorView(exception.message)
            // Returning keeps the task open, so tapping the error view retries the token request.
            return
        }
        // close task
        finishAndRemoveTask()
    }

    // endregion
}
