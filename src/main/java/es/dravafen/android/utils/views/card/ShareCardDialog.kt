/*
 * Shows a bottom-anchored sharing dialog for one link. The email, WhatsApp and SMS options are
 * shown only when the device can handle them. Each of them dismisses the dialog and hands its
 * choice to a callback set by the caller. The copy-link option puts the link on the clipboard
 * itself. The link comes in through the arguments bundle built by newInstance. Listeners are wired
 * in onViewCreated, and the window is styled in onStart.
 */
package es.dravafen.android.utils.views.card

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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import es.dravafen.android.R
import es.dravafen.android.databinding.DialogShareCardBinding
import es.dravafen.android.utils.Globals.Companion.CardShareOption
import es.dravafen.android.utils.stickers.VCFStickerValidator

class ShareCardDialog : DialogFragment() {

    companion object {

        private val TAG = ShareCardDialog::class.java.simpleName
        private const val BUNDLE_EXTRA_LINK = "bundle_extra_link"

        /**
         * The link is kept in the arguments bundle so it survives fragment recreation. The
         * copy-link listener reads it back at click time.
         */
        fun newInstance(link: String): ShareCardDialog {
            val fragment = ShareCardDialog()
            val bundle = Bundle()
            bundle.putString(BUNDLE_EXTRA_LINK, link)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: DialogShareCardBinding

    /**
     * Defaults to a no-op, so an option click before setOnShareOptionClickAction does nothing.
     * This field is not saved, so after the system recreates the fragment it holds the no-op
     * again.
     */
    private var onShareOptionClicked: (CardShareOption) -> Unit = {}

    private fun configureEmail() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // Email is shown only if at least one activity resolves ACTION_SEND with type text/html.
        // With no context the list is empty and the option is hidden.
        emailIntent.type = "text/html"

        val emails = context?.packageManager
            ?.queryIntentActivities(emailIntent, 0)
            ?: arrayListOf()

        binding.emailShareOption.visibility = if (emails.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.emailShareOption.setOnClickListener {
            // In each option listener the dialog closes before the callback runs.
            dismiss()
            onShareOptionClicked(CardShareOption.EMAIL)
        }
    }

    private fun configureSms() {
        val pm = context?.packageManager
        // SMS is offered when either the GSM or the CDMA telephony feature is present. A null
        // context counts as having no telephony.
        val hasGsm = pm?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ?: false
        val hasCdma = pm?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA) ?: false
        val hasTelephony = hasGsm || hasCdma
        binding.smsShareOption.visibility = if (hasTelephony) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.smsShareOption.setOnClickListener {
            dismiss()
            onShareOptionClicked(CardShareOption.SMS)
        }
    }

    private fun configureWhatsApp() {
        binding.whatsAppShareOption.visibility = if (VCFStickerValidator.isWhatsAppInstalled(context)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.whatsAppShareOption.setOnClickListener {
            dismiss()
            onShareOptionClicked(CardShareOption.WHATSAPP)
        }
    }

    private fun setupUI() {
        // Configure email option
        configureEmail()

        // Configure WhatsApp option
        configureWhatsApp()

        // Configure SMS option
        configureSms()

        // Configure copy link option
        binding.copyLinkOption.setOnClickListener {
            // A missing argument becomes an empty string. In that case nothing is copied, but the
            // dialog still closes.
            val link = arguments?.getString(BUNDLE_EXTRA_LINK) ?: ""
            if (link.isNotEmpty()) {
                val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = ClipData.newPlainText(getString(R.string.abonado_card_share_link_copied), link)
                // The clipboard is null when the fragment has no context, and then no clip is set.
                clipboard?.setPrimaryClip(clip)
            }
            dismiss()
        }
    }

    override fun dismiss() {
        // Every dismissal goes through dismissAllowingStateLoss, so closing after the state has
        // been saved does not throw.
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title feature must be requested before the window content is set, so this runs
        // before inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        binding = DialogShareCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Makes the dialog full width and pins it to the bottom. The transparent background leaves
        // only the layout's own drawing visible.
        dialog?.window?.let { window ->
            val params = window.attributes

            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            params.windowAnimations = R.style.StickersDialog_DialogAnimation

            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
    }

    /**
     * Returns this so the call can be chained between newInstance and show.
     */
    fun setOnShareOptionClickAction(clickAction: (CardShareOption) -> Unit): ShareCardDialog {
        onShareOptionClicked = clickAction
        return this
    }

    override fun show(fragmentManager: FragmentManager, fragmentTag: String?) {
        fragmentManager.let {
            val fragmentTransaction: FragmentTransaction = it.beginTransaction()
            // The fragment is added with a plain commit, so it appears asynchronously rather than
            // immediately.
            fragmentTransaction.add(this, fragmentTag)
            fragmentTransaction.commit()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        show(fragmentManager, TAG)
    }
}
