/*
 * Shows a bottom-anchored dialog with up to three text options, each set by a chained configure
 * call that stores its text and click action in plain fields. onViewCreated reads those fields,
 * hides any option whose text is blank, and wires each click to run its action and then close the
 * dialog. onStart stretches the window to full width at the bottom with a transparent background.
 * Configure calls must happen before the view is created. The fields are not saved in arguments,
 * so a recreated instance starts with empty texts and no-op actions.
 */
package es.dravafen.android.app.util.views.card

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.app.R
import kotlinx.android.synthetic.main.dialog_card_options.*

class CardOptionsDialog : DialogFragment() {

  companion object {
    private val TAG = CardOptionsDialog::class.java.simpleName

    /**
     * Returns a bare dialog, so its options must be set with the configure calls before show.
     */
    fun newInstance(): CardOptionsDialog {
      return CardOptionsDialog()
    }
  }

  // Default no-op actions and empty texts mean any option never configured ends up hidden in
  // onViewCreated.
  private var onFirstOptionClicked: () -> Unit = {}
  private var onSecondOptionClicked: () -> Unit = {}
  private var onThirdOptionClicked: () -> Unit = {}
  private var firstOptionText = ""
  private var secondOptionText = ""
  private var thirdOptionText = ""

  // Returns this for chaining, e.g. newInstance().configureFirstOption(a,
  // f).configureSecondOption(b, g).show(fm); calling it again overwrites the earlier text and
  // action.
  fun configureFirstOption(text: String, clickAction: () -> Unit): CardOptionsDialog {
    firstOptionText = text
    onFirstOptionClicked = clickAction
    return this
  }

  fun configureSecondOption(text: String, clickAction: () -> Unit): CardOptionsDialog {
    secondOptionText = text
    onSecondOptionClicked = clickAction
    return this
  }

  fun configureThirdOption(text: String, clickAction: () -> Unit): CardOptionsDialog {
    thirdOptionText = text
    onThirdOptionClicked = clickAction
    return this
  }

  // Routes every dismissal through dismissAllowingStateLoss, so closing after the host has saved
  // its state does not throw.
  override fun dismiss() {
    dismissAllowingStateLoss()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The no-title feature must be requested before content is added to the window, so it is done
    // here before the layout is returned.
    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    return inflater.inflate(R.layout.dialog_card_options, container, false)
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.let { window ->
      window.attributes = window.attributes.apply {
        width = MATCH_PARENT
        gravity = Gravity.BOTTOM
        windowAnimations = R.style.StickersDialog_DialogAnimation
      }
      // A transparent window background lets the inflated layout's own background define the
      // dialog's visible shape.
      window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // isBlank also hides options whose text is only whitespace.
    firstOption.visibility = if (firstOptionText.isBlank()) GONE else VISIBLE
    firstOption.text = firstOptionText
    secondOption.visibility = if (secondOptionText.isBlank()) GONE else VISIBLE
    secondOption.text = secondOptionText
    thirdOption.visibility = if (thirdOptionText.isBlank()) GONE else VISIBLE
    thirdOption.text = thirdOptionText
    // The action runs before the dialog is dismissed, so it still executes while the fragment is
    // attached.
    firstOption.setOnClickListener {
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

  override fun show(manager: FragmentManager, tag: String?) {
    // Adds the dialog through a plain transaction commit, which throws if the manager's state has
    // already been saved.
    manager.beginTransaction().add(this, tag).commit()
  }

  fun show(manager: FragmentManager) {
    // Uses the class's simple name as the fragment tag.
    show(manager, TAG)
  }

}
