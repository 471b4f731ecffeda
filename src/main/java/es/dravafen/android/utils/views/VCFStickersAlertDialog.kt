/*
 * A bottom-anchored dialog fragment with an install button and a dismiss button, each wired to a
 * listener the caller supplies. The caller sets the listeners through setButtonsClickListener
 * before show. onCreateView inflates the layout, onViewCreated attaches the button actions, and
 * onStart sizes and positions the window. Cancelling by back press or outside touch also runs the
 * dismiss listener.
 */
package es.dravafen.android.utils.views

import android.content.DialogInterface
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
import es.dravafen.android.databinding.DialogFragmentStickersBinding

class VCFStickersAlertDialog : DialogFragment() {

    companion object {
        private val TAG: String? = VCFStickersAlertDialog::class.java.canonicalName
        fun newInstance(): VCFStickersAlertDialog = VCFStickersAlertDialog()
    }

    private lateinit var binding: DialogFragmentStickersBinding
    /**
     * Listeners are stored only in these fields and default to no-ops, so an instance recreated by
     * the system calls nothing.
     */
    private var onInstallClickListener: () -> Unit = {}

    private var onDismissClickListener: () -> Unit = {}

    override fun onCancel(dialog: DialogInterface) {
        onDismissClickListener.invoke()
        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens in onCreateView.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        binding = DialogFragmentStickersBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        // The window fills the width, wraps its height and sits at the bottom, using the dialog's
        // enter and exit animation style.
        params?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.StickersDialog_DialogAnimation
        }
        dialog?.window?.attributes = params
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button runs its listener first and then dismisses. dismissAllowingStateLoss does
        // not throw if the state has already been saved.
        binding.installStickersButton.setOnClickListener {
            onInstallClickListener.invoke()
            dismissAllowingStateLoss()
        }

        binding.dismissButton.setOnClickListener {
            onDismissClickListener.invoke()
            dismissAllowingStateLoss()
        }
    }

    fun setButtonsClickListener(
        onInstallListener: () -> Unit,
        onDismissListener: () -> Unit
    ): VCFStickersAlertDialog {
        this.onInstallClickListener = onInstallListener
        this.onDismissClickListener = onDismissListener
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // This override adds the fragment with a plain commit, which throws if the activity state
        // has already been saved.
        manager.beginTransaction().add(this, tag).commit()
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }
}
