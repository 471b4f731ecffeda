/*
 * Asks the user to confirm signing in to another app and, if confirmed, passes an integration
 * token back to it. The caller's data URI supplies a source bundle, a display name and a redirect
 * URL, which readBundle stores in fields that the title and the requests use. On creation the UI
 * is wired and the presenter checks the session. A valid session calls showContent, which records
 * it, while an invalid one closes the task. Continue asks the presenter for a token, which is sent
 * to the redirect URL as a query parameter, and retry on any error child repeats whichever step
 * has not yet succeeded.
 */
package es.dravafen.android.ui.singlesignon

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import spans.CustomTypefaceSpan

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.databinding.ActivitySingleSignOnBinding
import es.dravafen.android.utils.showChildAtIndex

/**
 * Single Sign On Activity.
 *
 */

class SingleSignOnActivity : VCFBaseViewActivity(), SingleSignOnContract.View {

    companion object {
        private val TAG = SingleSignOnActivity::class.java.canonicalName
        /**
         * Values of the annotation tags inside the title string resource. They mark where the
         * target name goes and which text gets the logo style.
         */
        private const val ANNOTATION_KEY_ACCOUNT = "annotation_key_account"
        private const val ANNOTATION_KEY_YO_SOY_VALENCIA_CF = "annotation_key_yo_soy_valencia_cf"

        /** Values for flipper position**/
        private const val FLIPPER_POSITION_CONTENT = 0
        /**
         * These indices must match the child order in the activity layout.
         */
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }

    private val singleSignOnPresenter: SingleSignOnPresenter by lazy { SingleSignOnPresenter(this, this) }
    private lateinit var binding: ActivitySingleSignOnBinding
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    private var emptyView: View? = null
    /**
     * Filled by readBundle from the caller's URI; a missing parameter leaves the field empty.
     */
    private var sourceBundle: String = ""
    private var targetName: String = ""
    private var redirectUrl: String = ""
    private var validSession : Boolean = false

    private fun checkIfSessionIsValid() = singleSignOnPresenter.checkIfSessionIsValid()

    /**
     * Builds the title from annotated resource text. The account annotation's range is replaced
     * with targetName, and the logo annotation's range is drawn in white with the rustico font.
     */
    private fun getFormattedTitle(): SpannableString {
        val typeface = Typeface.create(ResourcesCompat.getFont(this, R.font.rustico_regular), Typeface.NORMAL)

        val formattedTitle = resources.getText(R.string.single_sign_on_authentication_title) as SpannedString
        var string = SpannableString(formattedTitle)

        val annotationList: Array<Annotation> = formattedTitle.getSpans(0, string.length, Annotation::class.java)
        for (annotation in annotationList) {
            when(annotation.value) {
                ANNOTATION_KEY_ACCOUNT -> {
                    // Replace the target name
                    val start = formattedTitle.getSpanStart(annotation)
                    val end = formattedTitle.getSpanEnd(annotation)
                    val replacedTitle = formattedTitle.replaceRange(start, end, targetName)
                    // Rebuilding string drops any spans already set on the previous object, so the
                    // logo styling only survives if the account annotation is handled before it.
                    string = SpannableString(replacedTitle)
                }
                ANNOTATION_KEY_YO_SOY_VALENCIA_CF -> {
                    // Style the logo text
                    val start: Int = formattedTitle.getSpanStart(annotation) + targetName.length - 2
                    // Positions come from the unedited resource, so they are shifted by
                    // targetName.length - 2, which assumes a two-character placeholder before the
                    // logo text. With a logo range of 20 to 30 and targetName Club, the span lands
                    // on 22 to 32.
                    val end: Int = formattedTitle.getSpanEnd(annotation) + targetName.length - 2
                    string.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    string.setSpan(CustomTypefaceSpan("", typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return string
    }

    /**
     * Once the session is known to be valid, a failure must have come from the token request, so
     * that request is repeated with the same redirect URL and bundle; otherwise the session check
     * is repeated.
     */
    private fun retryRequest() {
        if (validSession)
            singleSignOnPresenter.getIntegrationToken(redirectUrl, sourceBundle)
        else
            checkIfSessionIsValid()
    }

    /**
     * The title built here reads targetName, so readBundle must already have filled it, or the
     * name is replaced with empty text.
     */
    private fun setupUI() {
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        emptyView?.setOnClickListener { retryRequest() }
        genericErrorView?.setOnClickListener { retryRequest() }
        networkErrorView?.setOnClickListener { retryRequest() }
        binding.continueButton.setOnClickListener { singleSignOnPresenter.getIntegrationToken(redirectUrl, sourceBundle) }
        // Cancel, like back, finishes the activity and removes its task.
        binding.cancelButton.setOnClickListener { finishAndRemoveTask() }
        binding.signOnTitle.text = getFormattedTitle()
    }

    override fun setupPresenter() {
        //Do nothing
    }

    override fun onBackPressed() {
        finishAndRemoveTask()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleSignOnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI()
        // The session check starts only after setupUI, so its callbacks find the flipper and retry
        // listeners ready.
        checkIfSessionIsValid()
    }

    override fun onIntegrationTokenReceived(token: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl).buildUpon().appendQueryParameter("token", token).build())

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app can open the redirect URL
            showGenericErrorView(e.message)
            return
        }
        // Reached only after the redirect intent has started; closes this screen and its task.
        finishAndRemoveTask()
    }

    override fun onInvalidSession() {
        finishAndRemoveTask()
    }

    /**
     * An intent with no data URI leaves all three fields at their empty defaults.
     */
    override fun readBundle() {
        // Get arguments
        val uri = intent?.data
        if (uri != null) {
            sourceBundle = uri.getQueryParameter("source_bundle") ?: ""
            targetName = uri.getQueryParameter("source_display_name") ?: ""
            redirectUrl = uri.getQueryParameter("redirect_url") ?: ""
        }
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        // The flag stays true from here on, so later retries request the token instead of checking
        // the session again.
        validSession = true
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun getPresenter(): Presenter {
        return singleSignOnPresenter
    }
}
