package es.dravafen.android.app.util.membership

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
import es.dravafen.android.app.R
import es.dravafen.android.app.util.text.StringUtils
import es.dravafen.android.util.views.VCFInputEditText
import es.dravafen.android.util.views.VCFTextView

class BePartOfFamilyDialog : DialogFragment() {

    companion object {
        private val TAG = BePartOfFamilyDialog::class.java.simpleName

        fun newInstance() = BePartOfFamilyDialog()
    }

    private var onRequestToBePartOfFamilyAction: (email: String) -> Unit = {}

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_be_part_of_family, container, false)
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
                window.attributes = params
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<VCFTextView>(R.id.requestToBePartOfFamily).setOnClickListener {
            onRequestToBePartOfFamilyAction(view.findViewById<VCFInputEditText>(R.id.emailInput).text.toString())
            dismissAllowingStateLoss()
        }
        view.findViewById<VCFTextView>(R.id.requestToBePartOfFamily).isEnabled = false
        view.findViewById<VCFInputEditText>(R.id.emailInput).addTextChangeListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<VCFTextView>(R.id.requestToBePartOfFamily).isEnabled = StringUtils.isValidEmail(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    fun setRequestBePartOfFamilyClickListener(listener: (email: String) -> Unit): BePartOfFamilyDialog {
        onRequestToBePartOfFamilyAction = listener
        return this@BePartOfFamilyDialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }
}
