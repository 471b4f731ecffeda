/*
 * Shows a full-width dialog pinned to the bottom of the screen, offering a refresh button and a
 * tappable link to customer support. Callers create it with newInstance, register callbacks
 * through the chainable setters and then call show; both callbacks default to no-ops. onCreateView
 * inflates the layout, onViewCreated wires the support link and the refresh button, and onStart
 * restyles the window. Every dismissal goes through dismissAllowingStateLoss.
 */
package es.dravafen.android.app.util.views.card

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
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.app.R
import es.dravafen.android.feed.util.URLSpanNoUnderline
import es.dravafen.android.util.views.VCFTextView

class RefreshCardDialog : DialogFragment() {

    /**
     * Runs when the annotated support text is tapped; the click span reads this field at tap time,
     * so the latest assigned lambda is used.
     */
    private var onCustomerSupportClicked: () -> Unit = {}
    /**
     * Runs when the refresh button is tapped, just before the dialog closes itself.
     */
    private var onRefreshInfoClicked: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Drops the dialog's title bar so the inflated layout fills the window.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_refresh_card, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Full width plus BOTTOM gravity turns the dialog into a sheet along the lower edge, and
        // the transparent background replaces the default dialog frame so only the layout's own
        // drawing shows.
        dialog?.window?.apply {
            val params = attributes
            params.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                windowAnimations = R.style.StickersDialog_DialogAnimation
            }
            // The edited params are assigned back so the window applies the new width, gravity and
            // animation.
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The link setup looks views up through this.view, which is only set once onCreateView has
        // returned, so it runs here.
        createSupportLink()
        // The refresh callback fires first and the dialog closes afterwards.
        this.view?.findViewById<VCFTextView>(R.id.refreshButton)!!.setOnClickListener {
            onRefreshInfoClicked()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Returns the dialog itself so setters can be chained onto newInstance().
     */
    fun setOnCustomerSupportClickAction(clickAction: () -> Unit): RefreshCardDialog {
        onCustomerSupportClicked = clickAction
        return this
    }

    fun setOnRefreshInfoClickAction(clickAction: () -> Unit): RefreshCardDialog {
        onRefreshInfoClicked = clickAction
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment in a plain transaction; commit runs later, so the view and its
        // listeners exist only once the transaction executes.
        manager.beginTransaction().add(this, tag).commit()
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    fun show(manager: FragmentManager) = show(manager, TAG)

    override fun dismiss() {
        // Routes every dismiss call through the variant that does not throw after the host has
        // saved its state.
        dismissAllowingStateLoss()
    }

    // Turns the annotated part of the support message into a clickable, accent-coloured link
    private fun createSupportLink() {
        // The cast requires the string resource to contain markup such as an annotation, since
        // only styled text is returned as a SpannedString.
        val text = resources.getText(R.string.refresh_card_support_team_message) as SpannedString
        // A mutable copy receives the new spans, while span positions are still read from the
        // original text.
        val spannableContent = SpannableString(text)

        // Takes the first Annotation whose value matches the constant; with no match the method
        // returns and the message stays unlinked.
        val support =
            text.getSpans(0, text.length, Annotation::class.java).find {
                it.value == ANNOTATION_KEY_SUPPORT_TEAM
            } ?: return

        // The clickable span covers exactly the annotated range and calls the support callback
        // when tapped.
        spannableContent.setSpan(
            URLSpanNoUnderline("") { onCustomerSupportClicked() },
            text.getSpanStart(support),
            text.getSpanEnd(support),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Colours the same range with the accent colour so the link stands out.
        spannableContent.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)),
            text.getSpanStart(support),
            text.getSpanEnd(support),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        view?.findViewById<TextView>(R.id.supportTeamMessage)!!.run {
            this.text = spannableContent
            // The transparent highlight hides the press flash, and LinkMovementMethod makes the
            // clickable span react to touches.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    companion object {
        /**
         * Matched against an annotation's value in the string resource, not against its key.
         */
        private const val ANNOTATION_KEY_SUPPORT_TEAM = "annotation_key_support_team"

        private val TAG = RefreshCardDialog::class.java.simpleName

        fun newInstance(): RefreshCardDialog {
            return RefreshCardDialog()
        }
    }
}
