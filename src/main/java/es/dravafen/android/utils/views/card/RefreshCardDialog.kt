/*
 * Shows a bottom-anchored dialog offering a refresh button and a support message that contains a
 * tappable link. Callers set both callbacks through chained setters before calling show. In
 * onViewCreated the refresh button is wired to run its callback and then dismiss. A link is also
 * built over the annotated part of the message string, and tapping it runs the support callback
 * without dismissing. onStart makes the window full width, places it at the bottom and gives it a
 * transparent background.
 */
package es.dravafen.android.utils.views.card

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.R
import es.dravafen.android.databinding.DialogRefreshCardBinding
import es.dravafen.android.ui.feed.util.URLSpanNoUnderline

class RefreshCardDialog : DialogFragment() {

    /**
     * No-op defaults, so an unset callback simply does nothing when tapped.
     */
    private var onCustomerSupportClicked: () -> Unit = {}
    private var onRefreshInfoClicked: () -> Unit = {}
    private lateinit var binding: DialogRefreshCardBinding

    /**
     * Returns this dialog so both setters and show can be chained.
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
        manager.beginTransaction().add(this, tag).commit()
    }

    fun show(manager: FragmentManager) = show(manager, TAG)

    /**
     * Routes every dismissal through dismissAllowingStateLoss, which does not throw after the host
     * state is saved.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before the dialog's content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogRefreshCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The attributes are edited on a copy and then reassigned so the window applies them.
        dialog?.window?.apply {
            val window = attributes
            window.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.gravity = Gravity.BOTTOM
            window.windowAnimations = R.style.StickersDialog_DialogAnimation
            attributes = window
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createSupportLink()
        binding.refreshButton.setOnClickListener {
            // The callback runs before dismissal, while the fragment is still attached.
            onRefreshInfoClicked()
            dismissAllowingStateLoss()
        }
    }

    // Makes the annotated part of the support message a clickable, accent-coloured link
    private fun createSupportLink() {
        // The resource must contain markup so that getText returns a SpannedString; a plain string
        // would make this cast fail.
        with(getText(R.string.refresh_card_support_team_message) as SpannedString) {
            // The SpannedString cannot be changed, so spans go on a copy with the same text. The
            // annotation offsets read from the original are therefore valid on the copy.
            val spannable = SpannableString(this)
            // Picks the first annotation whose value matches the key. If none matches, the whole
            // block is skipped and the view keeps the text from its layout.
            getSpans(0, this.length, Annotation::class.java).find {
                it.value == ANNOTATION_KEY_SUPPORT_TEAM
            }?.let { annotation ->
                val support = URLSpanNoUnderline("") {
                    onCustomerSupportClicked()
                }
                spannable.setSpan(
                    support,
                    getSpanStart(annotation),
                    getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The accent colour covers the same range, so only the linked words change colour.
                val color = ForegroundColorSpan(
                    ContextCompat.getColor(requireContext(), R.color.colorAccent),
                )
                spannable.setSpan(
                    color,
                    getSpanStart(annotation),
                    getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.supportTeamMessage.apply {
                    text = spannable
                    // The transparent highlight removes the tap highlight. The LinkMovementMethod
                    // is needed for the clickable span to receive taps at all.
                    highlightColor = Color.TRANSPARENT
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    companion object {
        fun newInstance(): RefreshCardDialog {
            return RefreshCardDialog()
        }

        private val TAG: String = RefreshCardDialog::class.java.simpleName
        /**
         * Compared with the value attribute of the annotation tag in the support message resource.
         */
        private const val ANNOTATION_KEY_SUPPORT_TEAM = "annotation_key_support_team"
    }
}
