/*
 * Shows a full-width bottom dialog that offers ways to share a card link: email, WhatsApp, SMS and
 * copy to clipboard. newInstance stores the link in the fragment arguments, and the caller
 * registers one callback that receives the chosen CardShareOption. Once the view exists, setupUI
 * hides each app-based option the device cannot use and wires its tap to dismiss the dialog and
 * then report the option. The copy option never reports; it writes the stored link to the
 * clipboard itself. Window size and position are set in onStart.
 */
package es.dravafen.android.app.util.views.card

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import es.dravafen.android.Globals
import es.dravafen.android.app.R
import es.dravafen.android.app.util.stickers.VCFStickerValidator

class ShareCardDialog : DialogFragment() {

    /**
     * Receives the option the user picked; it defaults to a no-op, so without a registered action
     * a tap only closes the dialog.
     */
    private var onShareOptionClicked: (Globals.Companion.CardShareOption) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Drops the dialog's title bar so the inflated layout fills the window.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_share_card, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Full width and BOTTOM gravity make the dialog a bottom sheet, and the transparent
        // background removes the default dialog frame.
        dialog?.window?.apply {
            val params = attributes
            params.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                windowAnimations = R.style.StickersDialog_DialogAnimation
            }
            // The edited params are assigned back so the window applies them.
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI finds views through this.view, which is available only after onCreateView has
        // returned.
        setupUI()
    }

    /**
     * Returns the dialog itself so the setter can be chained onto newInstance().
     */
    fun setOnShareOptionClickAction(clickAction: (Globals.Companion.CardShareOption) -> Unit): ShareCardDialog {
        onShareOptionClicked = clickAction
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment in a plain transaction; the view and its listeners exist only after
        // the commit executes.
        manager.beginTransaction().add(this, tag).commit()
    }

    fun show(manager: FragmentManager) = show(manager, TAG)

    override fun dismiss() {
        // Every dismiss call, including the one each option's tap makes, goes through the
        // state-loss-tolerant variant.
        dismissAllowingStateLoss()
    }

    private fun setupUI() {
        // Each configure step sets one option's visibility and attaches its click listener.
        configureEmail()
        configureWhatsApp()
        configureSms()

        view?.findViewById<TextView>(R.id.copyLinkOption)!!.setOnClickListener {
            // A missing argument becomes an empty string.
            val cardLink = arguments?.getString(BUNDLE_EXTRA_LINK).orEmpty()
            // With an empty link nothing is copied, but the dialog still closes.
            if (cardLink.isNotEmpty()) {
                (context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                    ClipData.newPlainText(
                        getString(R.string.abonado_card_share_link_copied), cardLink
                    )
                )
            }
            // Closes in both cases; this path never calls onShareOptionClicked.
            dismiss()
        }
    }

    // Email option is only shown when some app can handle a send intent
    private fun configureEmail() {
        // The intent is only a probe: queryIntentActivities lists the activities that accept a
        // text/html send.
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/html"
        }
        val packageManager = context?.packageManager
        // With no context the list is empty, so the email option is hidden.
        val resInfo = packageManager?.queryIntentActivities(emailIntent, 0) ?: listOf()
        val emailOption = view!!.findViewById<View>(R.id.emailShareOption)

        emailOption.visibility = if (resInfo.isEmpty()) View.GONE else View.VISIBLE

        view?.findViewById<ImageView>(R.id.emailShareOption)!!.setOnClickListener {
            // Closes first, then reports EMAIL to the registered callback.
            dismiss()
            onShareOptionClicked(Globals.Companion.CardShareOption.EMAIL)
        }
    }

    private fun configureWhatsApp() {
        val whatsAppOption = view!!.findViewById<View>(R.id.whatsAppShareOption)
        // Visible only when VCFStickerValidator.isWhatsAppInstalled returns true for the current
        // context.
        whatsAppOption.visibility =
            if (VCFStickerValidator.isWhatsAppInstalled(context)) View.VISIBLE else View.GONE

        view?.findViewById<ImageView>(R.id.whatsAppShareOption)!!.setOnClickListener {
            dismiss()
            // Closes first, then reports WHATSAPP.
            onShareOptionClicked(Globals.Companion.CardShareOption.WHATSAPP)
        }
    }

    // SMS option is only shown on devices with telephony support
    private fun configureSms() {
        val packageManager = context?.packageManager
        // CDMA and GSM telephony are checked separately, and either one is enough; a null package
        // manager counts as having no telephony.
        val hasCdmaTelephony = packageManager?.hasSystemFeature(
            PackageManager.FEATURE_TELEPHONY_CDMA
        ) ?: false
        val hasGsmTelephony = packageManager?.hasSystemFeature(
            PackageManager.FEATURE_TELEPHONY
        ) ?: false
        val smsOption = view!!.findViewById<View>(R.id.smsShareOption)
        smsOption.visibility = if (hasGsmTelephony || hasCdmaTelephony) View.VISIBLE else View.GONE

        view?.findViewById<ImageView>(R.id.smsShareOption)!!.setOnClickListener {
            dismiss()
            // Closes first, then reports SMS.
            onShareOptionClicked(Globals.Companion.CardShareOption.SMS)
        }
    }

    companion object {

        /**
         * Argument key for the link that the copy option reads.
         */
        private const val BUNDLE_EXTRA_LINK = "bundle_extra_link"

        private val TAG = ShareCardDialog::class.java.simpleName

        fun newInstance(link: String): ShareCardDialog {
            // The link is kept in the fragment arguments, which the framework restores when the
            // fragment is recreated.
            return ShareCardDialog().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_EXTRA_LINK, link)
                }
            }
        }
    }
}
