/*
 * Shows a bottom-anchored, full-width dialog where the user enters an email to ask to join. The
 * send button stays disabled until the text passes isValidEmail. Tapping it hands the email to the
 * listener set through setRequestBePartOfFamilyClickListener and closes the dialog. Showing and
 * dismissing both allow state loss, so neither throws after the host's state is saved.
 */
package es.dravafen.android.utils.membership

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.R
import es.dravafen.android.databinding.DialogBePartOfFamilyBinding
import es.dravafen.android.utils.isValidEmail

class BePartOfFamilyDialog : DialogFragment() {

    companion object {
        private val TAG = BePartOfFamilyDialog::class.java.simpleName

        fun newInstance() = BePartOfFamilyDialog()
    }

    private lateinit var binding: DialogBePartOfFamilyBinding

    /**
     * Defaults to a no-op, so a tap with no registered listener just closes the dialog.
     */
    private var onRequestToBePartOfFamilyAction: (email: String) -> Unit = {}

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature only works before the dialog's content view is set, so it is called here
        // in onCreateView.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogBePartOfFamilyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                if (params != null) {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT
                    params.gravity = Gravity.BOTTOM
                    params.windowAnimations = R.style.StickersDialog_DialogAnimation
                }
                // Window attributes are reassigned so the width, gravity and animation changes
                // take effect.
                window.attributes = params
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.requestToBePartOfFamily.setOnClickListener {
            onRequestToBePartOfFamilyAction(binding.emailInput.text.toString())
            dismissAllowingStateLoss()
        }
        // Stays disabled until the watcher below sees text that passes isValidEmail, which is
        // checked again after each edit.
        binding.requestToBePartOfFamily.isEnabled = false
        binding.emailInput.addTextChangeListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.requestToBePartOfFamily.isEnabled = s.toString().isValidEmail()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    fun setRequestBePartOfFamilyClickListener(listener: (email: String) -> Unit): BePartOfFamilyDialog {
        onRequestToBePartOfFamilyAction = listener
        // Returns the dialog so the call can be chained with show.
        return this@BePartOfFamilyDialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment directly instead of calling super, and commits even if the manager's
        // state is already saved.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }
}
