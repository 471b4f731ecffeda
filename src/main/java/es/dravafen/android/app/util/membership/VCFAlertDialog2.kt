/*
 * A dialog fragment that callers configure by chaining setters on a fresh instance and then
 * showing it. The setters only store text, colours, click actions and extra views in private
 * fields, and onViewCreated later copies them onto the inflated layout. Any title, message or
 * button left empty is hidden, and the views container is hidden when no extra views were given. A
 * button click runs the caller's action and then dismisses the dialog unless it was configured not
 * to. An instance recreated from saved state dismisses itself at once.
 */
package es.dravafen.android.app.util.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.app.R

class VCFAlertDialog2 : DialogFragment() {

    companion object {
        /**
         * This is the default transaction tag that show(manager) uses.
         */
        private val TAG = VCFAlertDialog2::class.java.simpleName

        fun newInstance(): VCFAlertDialog2 {
            return VCFAlertDialog2()
        }
    }

    /**
     * This is stored here and copied to isCancelable only at the end of onViewCreated.
     */
    private var cancelableDialog = false
    private var leftButtonPositiveAction = false
    private var middleButtonPositiveAction = false
    private var rightButtonPositiveAction = false
    private var viewsList: List<View> = listOf()
    private var leftButtonText = ""
    private var middleButtonText = ""
    private var rightButtonText = ""
    private var title = ""
    private var message = ""
    /**
     * Each button setter replaces its action with a wrapper that runs the caller's lambda and
     * then, if asked, dismisses the dialog.
     */
    private var leftButtonClickAction: () -> Unit = {}
    private var middleButtonClickAction: () -> Unit = {}
    private var rightButtonClickAction: () -> Unit = {}

    /**
     * The positive flag only picks between two colour resources. The click listener calls the
     * stored lambda, so the lambda already holds the dismiss step.
     */
    private fun setButton(view: TextView, positive: Boolean, text: String, onClickAction: () -> Unit) {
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
     * Sending every dismiss through dismissAllowingStateLoss avoids the exception that a normal
     * dismiss throws when it runs after the host has saved its state.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * Like the other setters, this returns the same instance so calls can be chained before show.
     */
    fun isCancelable(cancelableDialog: Boolean): VCFAlertDialog2 {
        this.cancelableDialog = cancelableDialog
        return this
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
        // The title bar is removed because the layout has its own dialogTitle view. When no dialog
        // exists, the safe calls skip this step.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(
            R.layout.fragment_alert_dialog2,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        // The attributes are read, widened to the full screen width with height fitted to the
        // content, and written back, because the window applies changes only when the attributes
        // are set again.
        val params =
            dialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each element follows the same rule: non-empty text fills it and empty text hides it.
        // With no setter calls at all, every text view is hidden.
        if (title.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.dialogTitle).text = title
        } else {
            requireView().findViewById<TextView>(R.id.dialogTitle).visibility = View.GONE
        }
        if (message.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.dialogMessage).text = message
        } else {
            requireView().findViewById<TextView>(R.id.dialogMessage).visibility = View.GONE
        }
        if (leftButtonText.isNotEmpty()) {
            setButton(
                requireView().findViewById(R.id.leftButton),
                leftButtonPositiveAction,
                leftButtonText,
                leftButtonClickAction
            )
        } else {
            requireView().findViewById<TextView>(R.id.leftButton).visibility = View.GONE
        }
        if (rightButtonText.isNotEmpty()) {
            setButton(
                requireView().findViewById(R.id.rightButton),
                rightButtonPositiveAction,
                rightButtonText,
                rightButtonClickAction
            )
        } else {
            requireView().findViewById<TextView>(R.id.rightButton).visibility = View.GONE
        }
        // The three buttons are separate views, so the order in which they are filled has no
        // effect on the result.
        if (middleButtonText.isNotEmpty()) {
            setButton(
                requireView().findViewById(R.id.middleButton),
                middleButtonPositiveAction,
                middleButtonText,
                middleButtonClickAction
            )
        } else {
            requireView().findViewById<TextView>(R.id.middleButton).visibility = View.GONE
        }
        // A view can have only one parent, so a view kept from an earlier view of this dialog
        // leaves its old parent before it is added again.
        if (viewsList.isNotEmpty()) {
            viewsList.forEach {
                (it.parent as? ViewGroup)?.removeView(it)
                requireView().findViewById<LinearLayout>(R.id.viewsContainer)
                    .addView(it)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.viewsContainer).visibility =
                View.GONE
        }
        // This is set after the content is built, so the value stored by isCancelable(Boolean)
        // takes effect, and it stays false if that setter is never called.
        isCancelable = cancelableDialog
    }

    /**
     * For example, setLeftButton("OK") gives a button in the negative colour that does nothing and
     * then closes the dialog. Passing dismissOnClick = false keeps the dialog open after
     * onClickAction runs.
     */
    fun setLeftButton(
        text: String,
        leftButtonPositiveAction: Boolean = false,
        onClickAction: () -> Unit = {},
        dismissOnClick: Boolean = true
    ): VCFAlertDialog2 {
        leftButtonText = text
        this.leftButtonPositiveAction = leftButtonPositiveAction
        // The lambda captures dismissOnClick now, so later calls with different arguments replace
        // the whole wrapper.
        leftButtonClickAction = {
            onClickAction()
            if (dismissOnClick) {
                dismissAllowingStateLoss()
            }
        }
        return this
    }

    fun setMessage(text: String): VCFAlertDialog2 {
        message = text
        return this
    }

    fun setMiddleButton(
        text: String,
        middleButtonPositiveAction: Boolean = false,
        onClickAction: () -> Unit = {},
        dismissOnClick: Boolean = true
    ): VCFAlertDialog2 {
        middleButtonText = text
        this.middleButtonPositiveAction = middleButtonPositiveAction
        middleButtonClickAction = {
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
    ): VCFAlertDialog2 {
        rightButtonText = text
        this.rightButtonPositiveAction = rightButtonPositiveAction
        rightButtonClickAction = {
            onClickAction()
            if (dismissOnClick) {
                dismissAllowingStateLoss()
            }
        }
        return this
    }

    fun setTitle(text: String): VCFAlertDialog2 {
        title = text
        return this
    }

    /**
     * Calling this again replaces the earlier views instead of adding to them.
     */
    fun setViews(vararg views: View): VCFAlertDialog2 {
        viewsList = views.asList()
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The fragment is added with a plain transaction and no back stack entry. commit is
        // asynchronous, so the dialog appears once the manager runs the transaction.
        manager.beginTransaction().add(this, tag).commit()
    }

    fun show(manager: FragmentManager) {
        // This uses the class's simple name as the tag, so FragmentManager.findFragmentByTag can
        // find the dialog by that name.
        show(manager, TAG)
    }

}
