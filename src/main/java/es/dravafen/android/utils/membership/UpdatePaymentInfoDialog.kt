/*
 * A bottom-anchored dialog lets the user switch automatic membership renewal on or off and edit
 * the IBAN, then passes an updated PaymentInfoModel to a callback set by the caller. The caller
 * creates it with newInstance, which stores the starting info in the arguments, chains the two
 * setters to register callbacks, then calls show. onViewCreated reads the arguments, fills in the
 * switch and the field, and wires the listeners. Each switch toggle and each text edit reruns
 * changeUpdateButtonState, which compares the current input against the starting info.
 */
package es.dravafen.android.utils.membership

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.R
import es.dravafen.android.data.model.PaymentInfoModel
import es.dravafen.android.databinding.DialogUpdatePaymentInfoBinding

class UpdatePaymentInfoDialog : DialogFragment(), TextWatcher {

    private lateinit var binding: DialogUpdatePaymentInfoBinding

    /**
     * Lazy, so requireContext runs only once the fragment is attached; it is shown on the IBAN
     * field while renewal is off.
     */
    private val lockIcon by lazy { ContextCompat.getDrawable(requireContext(), R.drawable.ic_padlock) }

    private var paymentInfo: PaymentInfoModel? = null

    /**
     * Both callbacks default to no-ops, so the dialog still works if a setter is never called.
     */
    private var onPaymentInfoSelectedAction: () -> Unit = {}

    private var onUpdateInformationClickAction: (PaymentInfoModel) -> Unit = {}

    companion object {
        private val TAG = UpdatePaymentInfoDialog::class.java.simpleName

        private const val BUNDLE_EXTRA_PAYMENT_INFO = "bundle_extra_payment_info"

        fun newInstance(paymentInfo: PaymentInfoModel?) = UpdatePaymentInfoDialog().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_EXTRA_PAYMENT_INFO, paymentInfo)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Must run before the inflated view becomes the dialog content, since a window feature
        // cannot be requested after that.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogUpdatePaymentInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Unregisters the dialog as a watcher so text events stop reaching changeUpdateButtonState
        // once the view is gone.
        binding.membershipAccountIBAN.removeTextChangeListener(this)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        val window = dialog?.window
        val layoutParams = window?.attributes
        // Stretches the window to full width with height fitted to content, pinned to the bottom
        // edge.
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.windowAnimations = R.style.StickersDialog_DialogAnimation

        if (window != null && layoutParams != null) {
            window.attributes = layoutParams
        }

        // Replaces the default window background, so only the inflated layout draws anything.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to inactive with an empty IBAN, so paymentInfo is non-null
        // from here on and the !! below holds.
        paymentInfo = arguments?.getParcelable(BUNDLE_EXTRA_PAYMENT_INFO)?:PaymentInfoModel(false, "")

        val active = paymentInfo?.active ?: false
        val iban =  paymentInfo?.iban ?: ""

        binding.membershipAccountIBAN.isEnabled = active
        // Starts disabled because nothing has changed yet.
        binding.updateInformation.isEnabled = false

        binding.membershipAccountIBAN.setText(iban)
        // Registered after setText, so filling in the starting IBAN does not re-evaluate the
        // button.
        binding.membershipAccountIBAN.addTextChangeListener(this)

        binding.automaticRenewalSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.membershipAccountIBAN.isEnabled = isChecked
            binding.membershipAccountIBAN.setRightIcon(if (isChecked) null else lockIcon)
            changeUpdateButtonState()
        }
        // The listener is already set, so this runs it whenever the starting value changes the
        // checked state; the next line sets the icon for the case where it does not.
        binding.automaticRenewalSwitch.isChecked = active

        binding.membershipAccountIBAN.setRightIcon(if (active) null else lockIcon)

        binding.updateInformation.setOnClickListener {
            // copy keeps every other field of the starting info and replaces only active and iban.
            val newPaymentInfo = paymentInfo!!.copy(
                active = binding.automaticRenewalSwitch.isChecked,
                iban = binding.membershipAccountIBAN.text.toString()
            )
            onUpdateInformationClickAction.invoke(newPaymentInfo)
            dismissAllowingStateLoss()
        }
        binding.iconPaymentInfo.setOnClickListener {
            onPaymentInfoSelectedAction.invoke()
        }
        binding.cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        changeUpdateButtonState()
    }
    /**
     * Returns this so the callbacks can be chained before show.
     */
    fun setPaymentInfoIconAction(action:() -> Unit) : UpdatePaymentInfoDialog {
        onPaymentInfoSelectedAction = action
        return this
    }

    fun setUpdateInformationAction(onUpdateInformationAction: (PaymentInfoModel) -> Unit) : UpdatePaymentInfoDialog {
        onUpdateInformationClickAction = onUpdateInformationAction
        return this
    }

    // Enabled only when something changed and, with renewal on, an IBAN is entered
    private fun changeUpdateButtonState() {
        // Example: starting info active=true, iban "ES12". Turning the switch off makes
        // isActiveChanged true and enableButton true, so the button turns on. With the switch on
        // and the text cleared, enableButton is false and the button turns off.
        val isActiveChanged = paymentInfo == null || binding.automaticRenewalSwitch.isChecked != paymentInfo?.active
        val isTextChanged = binding.membershipAccountIBAN.text.toString() != paymentInfo?.iban
        val enableButton = !binding.automaticRenewalSwitch.isChecked || !binding.membershipAccountIBAN.text.isBlank()
        binding.updateInformation.isEnabled = enableButton && (isActiveChanged || isTextChanged)
    }

    /**
     * Adds the fragment with no container view and commits the transaction.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }

    /**
     * Routes every dismiss through the state-loss-tolerant variant.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    fun show(manager: FragmentManager) = show(manager, TAG)

}
