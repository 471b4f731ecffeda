/*
 * Builds and shows a configurable alert dialog with a title, a message, up to three buttons and
 * optional extra views. Chained setters store plain values in fields, and onViewCreated copies
 * them onto the inflated layout, so every setter must run before show. Any text left empty hides
 * its view. If the fragment is recreated from saved state, it dismisses itself because the stored
 * values are lost.
 */
package es.dravafen.android.util.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.R
import kotlinx.android.synthetic.main.fragment_alert_dialog.*

class VCFAlertDialog: DialogFragment() {

    // Each button listener starts as a no-op. The button setters replace it with a wrapper that
    // may also dismiss the dialog.
    private var leftButtonClickListener: (() -> Unit) = { }
    private var leftButtonPositiveAction: Boolean = false
    private var leftButtonText = ""
    private var middleButtonClickListener: (() -> Unit) = { }
    private var middleButtonPositiveAction: Boolean = false
    private var middleButtonText = ""
    private var rightButtonClickListener: (() -> Unit) = { }
    private var rightButtonPositiveAction: Boolean = false
    private var rightButtonText = ""
    private var message = ""
    private var title = ""
    private var cancelableDialog = false

    // setViews replaces this list, and onViewCreated adds its views to viewsContainer in order.
    private var viewsList: List<View> = listOf<View>().toMutableList()

    companion object {
        // canonicalName can be null, so the tag is typed as nullable.
        val TAG: String? = VCFAlertDialog::class.java.canonicalName
        fun newInstance (): VCFAlertDialog {
            return VCFAlertDialog()
        }
    }

    // Only onViewCreated calls this, so the fragment is attached and requireActivity does not
    // throw. positiveAction only chooses between the two button colour resources.
    private fun setButton (button: TextView, positiveAction: Boolean, text: String, clickAction: () -> Unit) {
        with (button) {
            setText(text)
            setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    if (positiveAction)
                        R.color.rater_dialog_positive_button_color
                    else
                        R.color.rater_dialog_negative_button_color
                )
            )
            setOnClickListener { clickAction() }
        }
    }

    // The flag is applied only in onViewCreated, so calling this after the view exists has no
    // effect.
    fun isCancelable (cancelableDialog: Boolean) : VCFAlertDialog {
        this.cancelableDialog = cancelableDialog
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance has lost its builder fields and listeners, so it closes instead of
        // showing an empty dialog that cannot be cancelled.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the dialog's content is set. Doing it here
        // keeps the system title bar off, since the layout supplies its own dialogTitle.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_alert_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists and is showing by onStart. Widening it here makes the dialog fill the
        // screen width instead of the default narrow width.
        val dialogAttributes = dialog?.window?.attributes
        dialogAttributes?.width = LinearLayout.LayoutParams.MATCH_PARENT
        dialogAttributes?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = dialogAttributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, when setTitle was never called, title stays empty and dialogTitle is hidden
        // rather than shown blank.
        if (title.isNotEmpty()) dialogTitle.text = title else
            dialogTitle.visibility = View.GONE
        if (message.isNotEmpty()) dialogMessage.text = message else
            dialogMessage.visibility = View.GONE
        // The buttons are handled left, right, then middle, but each is independent. A button with
        // empty text is hidden, and its listener is never attached.
        if (leftButtonText.isNotEmpty()) setButton(
            leftButton,
            leftButtonPositiveAction,
            leftButtonText,
            leftButtonClickListener
        ) else leftButton.visibility = View.GONE
        if (rightButtonText.isNotEmpty()) setButton(
            rightButton,
            rightButtonPositiveAction,
            rightButtonText,
            rightButtonClickListener
        ) else rightButton.visibility = View.GONE
        if (middleButtonText.isNotEmpty()) setButton(
            middleButton,
            middleButtonPositiveAction,
            middleButtonText,
            middleButtonClickListener
        ) else middleButton.visibility = View.GONE
        // With no extra views, the container is hidden so it takes no space.
        if (viewsList.isNotEmpty())
            viewsList.forEach {
                // A view kept from an earlier view of this dialog leaves its old parent first, or
                // addView throws.
                (it.parent as? ViewGroup)?.removeView(it)
                viewsContainer.addView(it)
            }
        else viewsContainer.visibility = View.GONE
        // This maps the stored flag onto DialogFragment's cancelable property. The default of
        // false means the back key and outside touches do not close the dialog.
        isCancelable = cancelableDialog
    }

    fun setLeftButton (
        text: String, positiveAction: Boolean, onClickListener: (() -> Unit), dismissOnClick: Boolean
    ) : VCFAlertDialog {
        leftButtonText = text
        leftButtonPositiveAction = positiveAction
        // With dismissOnClick true, a tap first runs onClickListener and then dismisses without
        // failing if state was already saved.
        leftButtonClickListener = { onClickListener(); if (dismissOnClick) dismissAllowingStateLoss() }
        return this
    }

    fun setMessage (text: String) : VCFAlertDialog {
        message = text
        return this
    }

    fun setMiddleButton (
        text: String, positiveAction: Boolean, onClickListener: (() -> Unit), dismissOnClick: Boolean
    ) : VCFAlertDialog {
        middleButtonText = text
        middleButtonPositiveAction = positiveAction
        middleButtonClickListener = { onClickListener(); if (dismissOnClick) dismissAllowingStateLoss() }
        return this
    }
    
    fun setRightButton (
        text: String, positiveAction: Boolean, onClickListener: (() -> Unit), dismissOnClick: Boolean
    ) : VCFAlertDialog {
        rightButtonText = text
        rightButtonPositiveAction = positiveAction
        rightButtonClickListener = { onClickListener(); if (dismissOnClick) dismissAllowingStateLoss() }
        return this
    }

    fun setTitle (text: String) : VCFAlertDialog {
        title = text
        return this
    }

    fun setViews(vararg views: View) : VCFAlertDialog {
        // asList wraps the vararg array and replaces any views set earlier.
        viewsList = views.asList()
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The dialog is added under the given tag. commit is asynchronous, so the dialog appears
        // once the transaction executes.
        manager.beginTransaction().add(this, tag).commit()
    }
}
