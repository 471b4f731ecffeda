/*
 * Shows a full-width dialog at the bottom of the screen with an install button and a dismiss
 * button. Each button runs its caller-supplied lambda and then closes the dialog. Cancelling with
 * back or an outside touch also runs the dismiss lambda, so every way of closing without
 * installing reports to the same listener. Both listeners are set together through one chained
 * setter. After recreation they revert to their no-op defaults.
 */
package es.dravafen.android.app.util.views

import android.content.DialogInterface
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
import es.dravafen.android.util.views.VCFTextView

class VCFStickersAlertDialog : DialogFragment() {

    /**
     * Runs only when the dialog is cancelled, not when a button calls dismissAllowingStateLoss.
     * This means a single close triggers the dismiss listener only once.
     */
    override fun onCancel(dialog: DialogInterface) {
        onDismissClickListener()
        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_fragment_stickers, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Attributes are written back to the window so the full-width, bottom-anchored layout and
        // the animation style actually apply.
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.StickersDialog_DialogAnimation
            dialog?.window?.attributes = this
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each handler calls its listener before dismissing. The state-loss variant tolerates taps
        // that arrive after state is saved.
        view.findViewById<VCFTextView>(R.id.installStickersButton).setOnClickListener {
            onInstallClickListener()
            dismissAllowingStateLoss()
        }

        view.findViewById<TextView>(R.id.dismissButton).setOnClickListener {
            onDismissClickListener()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Both listeners are replaced on every call, so passing only one intent would reset the other
     * to the supplied lambda.
     */
    fun setButtonsClickListener(
        onInstallListener: () -> Unit,
        onDismissListener: () -> Unit
    ): VCFStickersAlertDialog {
        onInstallClickListener = onInstallListener
        onDismissClickListener = onDismissListener
        return this
    }

    private var onInstallClickListener: () -> Unit = {}
    private var onDismissClickListener: () -> Unit = {}

    /**
     * The add is committed while allowing state loss, so show works even after
     * onSaveInstanceState. It completes asynchronously.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    companion object {

        fun newInstance() = VCFStickersAlertDialog()
        val TAG: String = VCFStickersAlertDialog::class.java.canonicalName
    }
}
