/*
 * Shows a full-width dialog at the bottom of the screen with a refresh button and a support
 * message. Part of that message, marked in the string resource, becomes a tappable link in the
 * accent color. Callers build it with newInstance, chain the two listener setters, then call show.
 * Tapping the button or the link runs the matching lambda, and each listener is a no-op until it
 * is set. Window size, position and background are set in onStart, when the dialog's window
 * exists.
 */
package es.dravafen.android.app.util.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import es.dravafen.android.app.R
import es.dravafen.android.feed.util.URLSpanNoUnderline
import es.dravafen.android.util.views.VCFTextView

class VCFRefreshCardAlertDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callbacks cannot be restored after recreation, so a restored dialog closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_fragment_refresh_card, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Window attributes take effect only when assigned back to the window, so the copy edited
        // here is written back inside the same block.
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.StickersDialog_DialogAnimation
            dialog?.window?.attributes = this
        }
        // A transparent window background leaves only the inflated layout's own background visible
        // around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback runs before the dismiss call. dismissAllowingStateLoss avoids an exception
        // if the tap arrives after the state has been saved.
        view.findViewById<VCFTextView>(R.id.refreshButton).setOnClickListener {
            onRefreshInfoClicked()
            dismissAllowingStateLoss()
        }

        createSupportLink()
    }

    private fun createSupportLink() {
        // The resource must contain markup such as an annotation tag, because getText returns a
        // SpannedString only for styled text. A copy is made because the resource's spanned text
        // cannot take new spans.
        val text = resources.getText(R.string.refresh_card_support_team_message) as SpannedString
        val spannable = SpannableString(text)

        // The annotation is matched by its value, not its key. If no annotation matches, the
        // method returns early and the message view keeps whatever text the layout gave it.
        val annotation = text.getSpans(0, text.length, Annotation::class.java)
            .find { it.value == STRING_LINK_ANNOTATION_KEY } ?: return

        // The link and the color span cover the same range as the annotation. Exclusive bounds
        // keep text inserted at either edge outside the link. The lambda reads the field when
        // clicked, so a listener set after this point still takes effect.
        spannable.setSpan(
            URLSpanNoUnderline("") { onTextLinkClicked() },
            text.getSpanStart(annotation),
            text.getSpanEnd(annotation),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)),
            text.getSpanStart(annotation),
            text.getSpanEnd(annotation),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Clicks reach the link span only with LinkMovementMethod installed. The transparent
        // highlight hides the tint that would otherwise appear on press.
        view!!.findViewById<TextView>(R.id.supportTeamMessage).apply {
            setText(spannable)
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnTextLinkClicked(listener: () -> Unit): VCFRefreshCardAlertDialog {
        onTextLinkClicked = listener
        return this
    }

    /**
     * Listeners are plain fields and are not saved, which is why a recreated dialog closes itself.
     */
    private var onTextLinkClicked: () -> Unit = {}

    fun setOnRefreshInfoClicked(listener: () -> Unit): VCFRefreshCardAlertDialog {
        onRefreshInfoClicked = listener
        return this
    }

    private var onRefreshInfoClicked: () -> Unit = {}

    /**
     * The add is committed without checking saved state, so showing the dialog after
     * onSaveInstanceState does not throw. The commit runs asynchronously, not before show returns.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    companion object {
        private const val STRING_LINK_ANNOTATION_KEY = "support_team_link"

        fun newInstance() = VCFRefreshCardAlertDialog()
        /**
         * Tag passed to show, which lets the fragment manager find the dialog later.
         */
        val TAG: String = VCFRefreshCardAlertDialog::class.java.canonicalName
    }
}
