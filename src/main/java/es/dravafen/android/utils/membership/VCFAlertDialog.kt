/*
 * Builds and shows an alert dialog fragment with an optional title, message, up to three buttons
 * and a list of extra views. Callers chain the setters on a fresh instance, which only store
 * values in plain fields, and then call show, which adds the fragment in a transaction. When the
 * view is created, onViewCreated reads those fields: it hides each empty part, gives each button
 * its text, a color chosen by its positive flag and a click action, and moves the extra views into
 * a container. onStart then stretches the window to full width, and every dismissal goes through
 * dismissAllowingStateLoss.
 */
package es.dravafen.android.utils.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import es.dravafen.android.R
import es.dravafen.android.databinding.FragmentAlertDialogBinding

class VCFAlertDialog : DialogFragment() {

    /**
     * Defaults to false, so unless isCancelable(true) is called, the back key and taps outside the
     * dialog do not close it.
     */
    private var cancelableDialog: Boolean = false
    /**
     * Each positive flag only picks the text color of its button: true gives the positive color,
     * false the negative one.
     */
    private var leftButtonPositiveAction: Boolean = false
    private var middleButtonPositiveAction: Boolean = false
    private var rightButtonPositiveAction: Boolean = false
    /**
     * Replaced as a whole by setViews; an empty list hides the views container.
     */
    private var viewsList: List<View> = ArrayList()
    private var leftButtonText: String = ""
    private var middleButtonText: String = ""
    private var rightButtonText: String = ""
    private var title: String = ""
    private var message: String = ""
    /**
     * These hold wrappers built by the button setters, which run the caller's action and then may
     * dismiss; the empty defaults are never shown, because a button with blank text is hidden.
     */
    private var leftButtonClickAction: () -> Unit = {}
    private var middleButtonClickAction: () -> Unit = {}
    private var rightButtonClickAction: () -> Unit = {}
    private lateinit var binding: FragmentAlertDialogBinding

    companion object {
        fun newInstance(): VCFAlertDialog = VCFAlertDialog()

        private val TAG = VCFAlertDialog::class.java.simpleName
    }

    /**
     * The text is set unconditionally here, so the caller decides visibility beforehand from the
     * text.
     */
    private fun setButton(
        view: TextView,
        positive: Boolean,
        text: String,
        onClickAction: () -> Unit
    ) {
        view.text = text
        view.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (positive) R.color.rater_dialog_positive_button_color
                else R.color.rater_dialog_negative_button_color
            )
        )
        view.setOnClickListener { onClickAction() }
    }

    /**
     * Only stores the flag; it takes effect at the end of onViewCreated, so calling it after the
     * view exists changes nothing.
     */
    fun isCancelable(cancelable: Boolean): VCFAlertDialog {
        this.cancelableDialog = cancelable
        return this
    }

    /**
     * Routed through dismissAllowingStateLoss so a dismiss that comes after the host's state was
     * saved does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance has lost its builder fields and listeners, so it closes instead of
        // showing an empty dialog that cannot be cancelled.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = FragmentAlertDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        // The dialog and its window exist by onStart, so the width and height set here override
        // the layout's own window size.
        val windAttrsParams: WindowManager.LayoutParams? = window?.attributes
        windAttrsParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windAttrsParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = windAttrsParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every setter must run before the view is created, because the fields are only read here.
        // They are plain fields, not arguments, so a recreated fragment starts from these
        // defaults and is dismissed in onCreate.
        if (title.isNotBlank()) {
            binding.dialogTitle.text = title
        } else {
            binding.dialogTitle.visibility = View.GONE
        }

        if (message.isNotBlank()) {
            binding.dialogMessage.text = message
        } else {
            binding.dialogMessage.visibility = View.GONE
        }

        if (leftButtonText.isNotBlank()) {
            setButton(
                binding.leftButton,
                leftButtonPositiveAction,
                leftButtonText,
                leftButtonClickAction
            )
        } else {
            binding.leftButton.visibility = View.GONE
        }

        if (rightButtonText.isNotBlank()) {
            setButton(
                binding.rightButton,
                rightButtonPositiveAction,
                rightButtonText,
                rightButtonClickAction
            )
        } else {
            binding.rightButton.visibility = View.GONE
        }

        // Unlike the other two buttons, the middle one is hidden only for empty text, so text of
        // just spaces still shows it.
        if (middleButtonText.isNotEmpty()) {
            setButton(
                binding.middleButton,
                middleButtonPositiveAction,
                middleButtonText,
                middleButtonClickAction
            )
        } else {
            binding.middleButton.visibility = View.GONE
        }

        if (viewsList.isNotEmpty()) {
            viewsList.forEach {
                // A view kept from an earlier view of this dialog leaves its old parent first, or
                // addView throws.
                (it.parent as? ViewGroup)?.removeView(it)
                binding.viewsContainer.addView(it)
            }
        } else {
            binding.viewsContainer.visibility = View.GONE
        }

        // Runs last, so the builder value overrides the fragment's own cancelable state each time
        // the view is created.
        isCancelable = cancelableDialog
    }

    fun setLeftButton(
        text: String,
        leftButtonPositiveAction: Boolean = false,
        onClickAction: () -> Unit = {},
        dismissOnClick: Boolean = true
    ): VCFAlertDialog {
        this.leftButtonText = text
        this.leftButtonPositiveAction = leftButtonPositiveAction
        // With dismissOnClick true, a click runs onClickAction and then closes the dialog; with
        // false, the dialog stays open and the action must close it if needed. For example,
        // setLeftButton("OK", true) shows "OK" in the positive color and closes after the empty
        // default action.
        this.leftButtonClickAction = {
            onClickAction()
            if (dismissOnClick) {
                dismissAllowingStateLoss()
            }
        }
        return this
    }

    fun setMessage(text: String): VCFAlertDialog {
        this.message = text
        return this
    }

    fun setMiddleButton(
        text: String,
        middleButtonPositiveAction: Boolean = false,
        onClickAction: () -> Unit = {},
        dismissOnClick: Boolean = true
    ): VCFAlertDialog {
        this.middleButtonText = text
        this.middleButtonPositiveAction = middleButtonPositiveAction
        this.middleButtonClickAction = {
            onClickAction()
            if (dismissOnClick) {
                dismissAllowingStateLoss()
            }
        }
        return this
    }

    fun setRightButton(
        text: String,
        rightButtonPositiveAction: Boolean = false,
        onClickAction: () -> Unit = {},
        dismissOnClick: Boolean = true
    ): VCFAlertDialog {
        this.rightButtonText = text
        this.rightButtonPositiveAction = rightButtonPositiveAction
        this.rightButtonClickAction = {
            onClickAction()
            if (dismissOnClick) {
                dismissAllowingStateLoss()
            }
        }
        return this
    }

    fun setTitle(text: String): VCFAlertDialog {
        this.title = text
        return this
    }

    fun setViews(vararg views: View): VCFAlertDialog {
        // The list wraps the vararg array, so passing no views leaves it empty and hides the
        // container.
        this.viewsList = views.asList()
        return this
    }

    fun show(manager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        show(manager, TAG)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment in its own transaction, and the dialog then appears as the fragment
        // starts.
        manager.beginTransaction()
            .add(this, tag)
            .commit()
    }
}
