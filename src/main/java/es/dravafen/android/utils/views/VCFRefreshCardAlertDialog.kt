/*
 * A bottom-anchored dialog fragment that offers a refresh button and a support message containing
 * one tappable span. Callers set two lambdas through chained setters and then call show. The
 * refresh button runs its lambda and then dismisses the dialog. The part of the message string
 * marked by a matching annotation becomes an accent-coloured link that runs the other lambda. The
 * lambdas live only in fields, which is why onCreate handles recreation.
 */
package es.dravafen.android.utils.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.R
import es.dravafen.android.databinding.DialogFragmentRefreshCardBinding
import es.dravafen.android.ui.feed.util.URLSpanNoUnderline

class VCFRefreshCardAlertDialog : DialogFragment() {

    private lateinit var binding: DialogFragmentRefreshCardBinding
    /**
     * Both default to no-ops, so a click before a listener has been set does nothing.
     */
    private var onRefreshInfoClicked: (() -> Unit) = {}
    private var onTextLinkClicked: () -> Unit = {}

    companion object {
        private val TAG = VCFRefreshCardAlertDialog::class.java.canonicalName
        private const val STRING_LINK_ANNOTATION_KEY = "support_team_link"

        fun newInstance() = VCFRefreshCardAlertDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callbacks cannot be restored after recreation, so a restored dialog closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before the dialog's content is set, which is why it happens here ahead of the
        // inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogFragmentRefreshCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog?.window
        // Null when there is no dialog or window, in which case the full-width, bottom-gravity and
        // animation settings are all skipped.
        val params = dialogWindow?.attributes

        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        params?.windowAnimations = R.style.StickersDialog_DialogAnimation
        // The attributes are assigned back so the changed width, height, gravity and animation
        // reach the window.
        dialogWindow?.attributes = params
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.refreshButton.setOnClickListener {
            onRefreshInfoClicked.invoke()
            dismissAllowingStateLoss()
        }

        createSupportLink()
    }

    /**
     * Returns this for chaining, for example newInstance().setOnRefreshInfoClicked { ...
     * }.setOnTextLinkClicked { ... }.show(fragmentManager).
     */
    fun setOnRefreshInfoClicked(listener: () -> Unit): VCFRefreshCardAlertDialog {
        this.onRefreshInfoClicked = listener
        return this
    }

    fun setOnTextLinkClicked(listener: () -> Unit): VCFRefreshCardAlertDialog {
        this.onTextLinkClicked = listener
        return this
    }

    fun show(fragmentManager: FragmentManager) {
        // Uses the class's canonical name as the fragment tag.
        show(fragmentManager, TAG)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment in its own transaction; commit() schedules it rather than running it
        // immediately.
        manager
            .beginTransaction()
            .add(this, tag)
            .commit()
    }

    private fun createSupportLink() {
        // The string resource must carry markup so that getText returns a SpannedString; a plain
        // string fails this cast.
        val text = getText(R.string.refresh_card_support_team_message) as SpannedString
        val spannableString = SpannableString(text)
        // Only the first annotation whose value is the key is linked; if no annotation matches,
        // the message keeps the text from its layout.
        text
            .getSpans(
                0,
                text.length,
                Annotation::class.java
            )
            .firstOrNull { it.value == STRING_LINK_ANNOTATION_KEY }
            ?.let { annotation ->
                spannableString.setSpan(
                    URLSpanNoUnderline("") {
                        // A tap on the annotated range runs the lambda passed to
                        // setOnTextLinkClicked.
                        onTextLinkClicked.invoke()
                    },
                    text.getSpanStart(annotation),
                    text.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)),
                    text.getSpanStart(annotation),
                    text.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                with(binding.supportTeamMessage) {
                    setText(spannableString)
                    // A transparent highlight keeps a tap on the link from painting a coloured
                    // block.
                    highlightColor = Color.TRANSPARENT
                    // LinkMovementMethod is what sends taps in the text to the click span.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
    }
}
