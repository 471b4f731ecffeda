/*
 * Shows a full-width dialog pinned to the bottom of the screen that asks the user to confirm
 * cancelling a membership, showing a formatted expiration date and two action buttons. A caller
 * builds it with newInstance, which stores the date in the arguments bundle, then attaches the two
 * button callbacks with setButtonsClickListener and adds it with show. The view is inflated in
 * onCreateView, the window is styled in onStart, and the message and button listeners are set up
 * in onViewCreated. Each button runs its callback and then closes the dialog.
 */
package es.dravafen.android.app.util.membership

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import es.dravafen.android.app.R
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFTextView

class CancelMembershipSubscriptionDialog : DialogFragment() {

    /**
     * Both callbacks start as empty lambdas, so a tap before setButtonsClickListener only closes
     * the dialog. They are plain fields and are not put in the arguments bundle, so a re-created
     * instance falls back to these empty defaults.
     */
    private var onSeeOtherPlansClickAction: () -> Unit = {}
    private var onCancelSubscriptionClickAction: () -> Unit = {}

    /**
     * Sends every dismiss through dismissAllowingStateLoss, so closing the dialog after the host
     * has saved its state does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before the window gets its content, which is why
        // this is done here rather than in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_cancel_membership_subscription, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so this is where it is made full-width, anchored
        // to the bottom and given the animation style. The transparent background lets the
        // inflated layout's own background show through.
        dialog?.window?.let { window ->
            val layoutParams = window.attributes?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                windowAnimations = R.style.StickersDialog_DialogAnimation
            }
            window.run {
                attributes = layoutParams
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        // If no arguments were set or the key is absent, an empty string is passed to the date
        // formatter.
        val expirationDate = bundle?.getString(BUNDLE_EXTRA_EXPIRATION_DATE) ?: ""
        requireView().findViewById<TextView>(R.id.cancelSubscriptionMessage).text = requireContext().getString(R.string.membership_cancel_subscription_message, ExtensionUtils.convertToMembershipCancellationDateFormat(expirationDate))
        requireView().findViewById<VCFTextView>(R.id.seeOtherPlans).setOnClickListener {
            onSeeOtherPlansClickAction()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<VCFTextView>(R.id.cancelSubscription).setOnClickListener {
            onCancelSubscriptionClickAction()
            dismissAllowingStateLoss()
        }
    }

    fun setButtonsClickListener(onSeeOtherPlansAction: () -> Unit, onCancelSubscriptionAction: () -> Unit): CancelMembershipSubscriptionDialog {
        onSeeOtherPlansClickAction = onSeeOtherPlansAction
        onCancelSubscriptionClickAction = onCancelSubscriptionAction
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A plain commit throws IllegalStateException if it runs after the FragmentManager has
        // saved its state.
        manager.beginTransaction().add(this, tag).commit()
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {

        private val TAG = CancelMembershipSubscriptionDialog::class.java.simpleName
        private const val BUNDLE_EXTRA_EXPIRATION_DATE = "bundle_extra_expiration_date"

        /**
         * For example, newInstance(d) stores d under BUNDLE_EXTRA_EXPIRATION_DATE, and
         * onViewCreated later reads it back from arguments.
         */
        fun newInstance(expirationDate: String): CancelMembershipSubscriptionDialog {
            return CancelMembershipSubscriptionDialog().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_EXTRA_EXPIRATION_DATE, expirationDate)
                }
            }
        }
    }
}
