/*
 * A bottom-anchored dialog that lets the user edit a payment info's automatic renewal flag and
 * IBAN. It is built with newInstance, gets its callbacks through chained setters and is shown
 * through its own transaction. onViewCreated reads the model from the arguments and fills the
 * switch and field. Edits to the text or the switch re-check whether the update button may be
 * enabled. The update button sends a copy of the model with the edited values to the callback and
 * then dismisses.
 */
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.app.R
import es.dravafen.android.dao.model.PaymentInfoModel
import kotlinx.android.synthetic.main.dialog_update_payment_info.*

class UpdatePaymentInfoDialog : DialogFragment(), TextWatcher {

    // The model as received, kept unchanged. Edits are compared against it, and it is copied when
    // the user submits.
    private var paymentInfo: PaymentInfoModel? = null

    // Both callbacks default to no-ops, so clicks before the setters run do nothing. They are
    // plain fields and are not stored in the arguments bundle.
    private var onPaymentInfoSelectedAction: () -> Unit = {}
    private var onUpdateInformationClickAction: (paymentInfo: PaymentInfoModel) -> Unit = {}

    private val lockIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_padlock)
    }

    // Enables update only when the input is valid and differs from the model. For example, with
    // active=true and IBAN "ES1", turning the switch off gives switchChanged true and valid true,
    // so update is enabled. Clearing the IBAN while the switch is on makes the input invalid, so
    // update is disabled.
    private fun changeUpdateButtonState() {
        val switchChanged = automaticRenewalSwitch.isChecked != paymentInfo?.active
        val ibanChanged = membershipAccountIBAN.text.toString() != paymentInfo?.iban

        // With automatic renewal on, an IBAN is required
        val ibanFieldValid = if (automaticRenewalSwitch.isChecked) {
            !membershipAccountIBAN.text.isBlank()
        } else {
            true
        }

        val enableUpdate = ibanFieldValid && (switchChanged || ibanChanged)

        updateInformation.isEnabled = enableUpdate
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Only the after-change hook is used, so the check sees the final text.
    override fun afterTextChanged(editable: Editable?) {
        changeUpdateButtonState()
    }

    // Every dismiss path allows state loss, so dismissing after state is saved does not throw.
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before content is added, which is why this runs in
        // onCreateView.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_update_payment_info, container, false)
    }

    override fun onDestroyView() {
        // Drops the watcher added in onViewCreated before the view goes away.
        membershipAccountIBAN.removeTextChangeListener(this)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so it is sized full width, anchored to the bottom and
        // given a transparent background.
        val dialogWindow = dialog?.window
        val layoutParams = dialogWindow?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.windowAnimations = R.style.StickersDialog_DialogAnimation

        dialog?.window?.attributes = layoutParams

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to an inactive model with an empty IBAN.
        val passedPaymentInfo: PaymentInfoModel? =
            arguments?.getParcelable(BUNDLE_EXTRA_PAYMENT_INFO) ?: PaymentInfoModel(false, "")

        paymentInfo = passedPaymentInfo

        val notNullPaymentInfo = paymentInfo

        val defaultAutomaticState = notNullPaymentInfo?.active ?: false
        val defaultIban = paymentInfo?.iban ?: ""

        membershipAccountIBAN.isEnabled = defaultAutomaticState
        // Nothing has changed yet, so update starts disabled.
        updateInformation.isEnabled = false

        // The text is set before the watcher is added, so filling it in does not run the check.
        membershipAccountIBAN.setText(defaultIban)
        membershipAccountIBAN.addTextChangeListener(this)

        automaticRenewalSwitch.setOnCheckedChangeListener { _, isChecked ->
            membershipAccountIBAN.isEnabled = isChecked
            membershipAccountIBAN.setRightIcon(if (isChecked) null else lockIcon)
            changeUpdateButtonState()
        }
        // The listener fires only when the value changes. With a false default it never runs, so
        // the icon and enabled state are also set explicitly.
        automaticRenewalSwitch.isChecked = defaultAutomaticState

        membershipAccountIBAN.setRightIcon(if (defaultAutomaticState) null else lockIcon)

        updateInformation.setOnClickListener {
            val ibanValue = membershipAccountIBAN.text.toString()
            val activeValue = automaticRenewalSwitch.isChecked

            // paymentInfo is always assigned above, so it is non-null here.
            onUpdateInformationClickAction(paymentInfo!!.copy(active = activeValue, iban = ibanValue))
            dismissAllowingStateLoss()
        }

        iconPaymentInfo.setOnClickListener {
            onPaymentInfoSelectedAction()
        }

        cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    // Returns the dialog so the setters can be chained before show.
    fun setPaymentInfoIconAction(action : () -> Unit) : UpdatePaymentInfoDialog {
        onPaymentInfoSelectedAction = action
        return this
    }

    fun setUpdateInformationAction(onUpdateInformationAction: (paymentInfo : PaymentInfoModel) -> Unit): UpdatePaymentInfoDialog {
        onUpdateInformationClickAction = onUpdateInformationAction
        return this
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the dialog in a plain commit, which runs asynchronously.
        manager.beginTransaction().add(this, tag).commit()
    }

    companion object {
        private val TAG = UpdatePaymentInfoDialog::class.java.simpleName
        private const val BUNDLE_EXTRA_PAYMENT_INFO: String = "bundle_extra_payment_info"

        /**
         * Stores the model in the arguments, which onViewCreated reads back.
         */
        fun newInstance(model: PaymentInfoModel) : UpdatePaymentInfoDialog {
            return UpdatePaymentInfoDialog().apply {
                val bundle = Bundle().apply {
                    putParcelable(BUNDLE_EXTRA_PAYMENT_INFO, model)
                }
                arguments = bundle
            }
        }
    }
}
