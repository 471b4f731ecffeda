/*
 * Shows a bottom-anchored dialog with up to three text options, each tied to a click action.
 * Callers chain the configure methods on a new instance and then call show. The labels and actions
 * sit only in plain fields, so they must be set before the view is created. onViewCreated copies
 * them onto the inflated binding once, and onStart sizes and places the window.
 */
package es.dravafen.android.utils.views.card

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.R
import es.dravafen.android.databinding.DialogCardOptionsBinding

class CardOptionsDialog : DialogFragment() {

    /**
     * No-op defaults. An option that is never configured also keeps an empty label, so it is
     * hidden and this default can never be tapped.
     */
    private var onFirstOptionClicked: () -> Unit = {}
    private var onSecondOptionClicked: () -> Unit = {}
    private var onThirdOptionClicked: () -> Unit = {}
    private lateinit var binding: DialogCardOptionsBinding
    private var firstOptionText: String = ""
    private var secondOptionText: String = ""
    private var thirdOptionText: String = ""

    /**
     * Stores the label and action and returns this dialog so calls chain, for example
     * newInstance().configureFirstOption(a, f).configureSecondOption(b, g).show(fm). A blank label
     * hides the option.
     */
    fun configureFirstOption(text: String, clickAction: () -> Unit): CardOptionsDialog {
        this.firstOptionText = text
        onFirstOptionClicked = clickAction
        return this
    }

    fun configureSecondOption(text: String, clickAction: () -> Unit): CardOptionsDialog {
        this.secondOptionText = text
        onSecondOptionClicked = clickAction
        return this
    }

    fun configureThirdOption(text: String, clickAction: () -> Unit): CardOptionsDialog {
        this.thirdOptionText = text
        onThirdOptionClicked = clickAction
        return this
    }

    /**
     * Commits a plain add transaction instead of calling the base show; the tag may be null.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commit()
    }

    fun show(manager: FragmentManager) = show(manager, TAG)

    /**
     * Routes every dismissal through dismissAllowingStateLoss, which does not throw when the host
     * state has already been saved.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogCardOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The window attributes are changed on a copy and then reassigned so that the window
        // applies them. The transparent background lets the layout's own shape show.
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
        with(binding) {
            // isNotBlank also hides an option whose label is only whitespace, such as " ".
            firstOption.isVisible = firstOptionText.isNotBlank()
            firstOption.text = firstOptionText
            secondOption.isVisible = secondOptionText.isNotBlank()
            secondOption.text = secondOptionText
            thirdOption.isVisible = thirdOptionText.isNotBlank()
            thirdOption.text = thirdOptionText

            firstOption.setOnClickListener {
                // The action runs before dismissal, so it executes while the fragment is still
                // attached.
                onFirstOptionClicked()
                dismissAllowingStateLoss()
            }

            secondOption.setOnClickListener {
                onSecondOptionClicked()
                dismissAllowingStateLoss()
            }

            thirdOption.setOnClickListener {
                onThirdOptionClicked()
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        fun newInstance(): CardOptionsDialog {
            return CardOptionsDialog()
        }

        private val TAG: String = CardOptionsDialog::class.java.simpleName
    }
}
