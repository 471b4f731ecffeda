/*
 * Shows a payment-information dialog with a close icon, anchored to the bottom of the screen and
 * stretched to full width. Its layout is inflated through view binding in onCreateView, the window
 * is styled in onStart, and the close listener is set in onViewCreated. Both showing and
 * dismissing allow state loss, so neither throws once the host has saved its state.
 */
package es.dravafen.android.utils.membership

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import es.dravafen.android.R
import es.dravafen.android.databinding.DialogPaymentInfoBinding

class PaymentInfoDialog : DialogFragment() {

    /**
     * This is assigned in onCreateView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogPaymentInfoBinding

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogPaymentInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes.apply {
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
        // The close icon is the only control wired here, and it calls dismissAllowingStateLoss
        // directly.
        binding.closeIcon.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss does not throw when the host has already saved its state, but
        // the dialog may not come back if that state is later restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {

        private val TAG = PaymentInfoDialog::class.java.simpleName

        /**
         * No arguments are set, so the dialog has no per-instance data to restore.
         */
        fun newInstance(): PaymentInfoDialog {
            return PaymentInfoDialog()
        }
    }
}
