/*
 * Shows the list of sticker packs and lets the user send one to WhatsApp for installation.
 * onViewCreated sets up the toolbar and list, shows the loading child, and asks the presenter for
 * the packs. The presenter's callbacks switch the flipper to a child by index and attach the
 * adapter. Tapping a pack that is not installed starts an external activity for a result. The
 * result, or a failed launch, rebinds the tapped row so its installation status is checked again.
 * On resume the screen closes if WhatsApp is missing, and otherwise refreshes every row.
 */
package es.dravafen.android.ui.settings.stickers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentStickersBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.stickers.VCFStickerPack
import es.dravafen.android.utils.stickers.VCFStickerValidator
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog

class StickersFragment: VCFBaseViewFragment(), StickersContract.View {

    companion object {
        val TAG: String = StickersFragment::class.java.simpleName
        /**
         * These indices must match the order of the flipper's children in the layout, since
         * showChildAtIndex selects by position.
         */
        private val FLIPPER_POSITION_CONTENT = 0
        private val FLIPPER_POSITION_LOADING = 1
        private val FLIPPER_POSITION_NO_NETWORK = 2
        private val FLIPPER_POSITION_GENERIC_ERROR = 3
        private val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val WHATSAPP_ADD_STICKERS_INTENT_ACTION = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
        private const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        private const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        private const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"
        private const val EXTRA_WHATSAPP_VALIDATION_ERROR = "validation_error"
        /**
         * onActivityResult matches this code to tell the sticker install result apart from other
         * results.
         */
        private const val REQUEST_CODE_STICKERS = 200


        /**
         * Creates an instance of [StickersFragment].
         *
         * @return The new instance of [StickersFragment].
         */
        fun newInstance(): StickersFragment {
            return StickersFragment()
        }
    }

    private lateinit var binding: FragmentStickersBinding

    override fun getPresenter(): Presenter = stickersPresenter
    private var adapter: StickerPackListAdapter? = null
    /**
     * This is set only by showContent, so onResume refreshes rows only after packs have been
     * displayed.
     */
    private var hasContent = false
    /**
     * This holds -1 until the first tap, and afterwards the adapter index of the last tapped pack.
     */
    private var itemPositionClicked: Int = -1

    /**
     * The presenter is created on first access, either through getPresenter or through
     * loadContent.
     */
    private val stickersPresenter by lazy { StickersPresenter(context, this) }

    /**
     * Load the sticker packs, showing a loading layout while the content is obtained.
     */
    private fun loadContent() {
        // Loading is shown before the request, so the flipper stays on it until the presenter
        // reports content or an empty list.
        showLoading()
        stickersPresenter.loadStickerPacks()
    }

    /**
     * Delegates the back navigation to the host activity.
     */
    private fun onBackPressed() {
        activity?.onBackPressed()
    }


    /**
     * Private method responsible of the user interface initialization of the view.
     */
    private fun setupUI() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.settings_stickers_option), R.string.settings_stickers_option_i18n)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener{ onBackPressed() }
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = linearLayoutManager
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_STICKERS) {
            // An error dialog appears only for a cancelled result that carries a validation_error
            // extra. Any other result just rebinds the row.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                if (data.getStringExtra(EXTRA_WHATSAPP_VALIDATION_ERROR) != null) {
                    childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), getString(R.string.sticker_pack_failed_to_install), getString(R.string.ok))
                }
            }
            // Rebinding runs bind again, which re-queries whether the pack is now installed and
            // updates the switch.
            adapter?.notifyItemChanged(itemPositionClicked)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Settings - Stickers Whatsapp", null)
        binding = FragmentStickersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // If WhatsApp was removed while the screen was paused, the screen is closed. Otherwise all
        // rows are rebound, because packs may have been added meanwhile.
        if(VCFStickerValidator.isWhatsAppInstalled(context)) {
            if(hasContent) {
                adapter?.notifyDataSetChanged()
            }
        } else {
            onBackPressed()
        }
    }

    override fun onStickerPacksReceived(stickerPackList: List<VCFStickerPack>) {
        // The callback receives the pack and its bind-time installed flag, and the flag decides
        // between launching the install and showing a dialog.
        adapter = StickerPackListAdapter(stickerPackList.toMutableList()) { stickerPack: VCFStickerPack, isStickerPackInstalled: Boolean ->
            if (!isStickerPackInstalled) {
                val intent = Intent()
                // indexOf uses equality and returns the first match, or -1 if the pack is not in
                // the list.
                itemPositionClicked = stickerPackList.indexOf(stickerPack)
                val stickerName = stickerPack.name
                intent.action = WHATSAPP_ADD_STICKERS_INTENT_ACTION
                intent.putExtra(EXTRA_STICKER_PACK_ID, stickerPack.identifier)
                intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, "es.valenciacf.android.app.vcfstickercontentprovider")
                intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerName)
                try {
                    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("InstallStickerPack", Globals.Companion.AnalyticsCategory.SETTINGS.category, stickerName)
                    // This throws ActivityNotFoundException when no installed activity handles the
                    // action, and that case is reported as WhatsApp not being installed.
                    startActivityForResult(intent, REQUEST_CODE_STICKERS)
                } catch (e: ActivityNotFoundException) {
                    childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), getString(R.string.whatsapp_not_installed), getString(R.string.ok))
                    adapter?.notifyItemChanged(itemPositionClicked)
                }
            } else {
                // Installed rows still receive clicks, so this branch explains why nothing happens
                // and rebinds the row.
                childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), getString(R.string.sticker_pack_already_installed), getString(R.string.ok))
                itemPositionClicked = stickerPackList.indexOf(stickerPack)
                adapter?.notifyItemChanged(itemPositionClicked)
            }
        }
        // Attaching a new adapter replaces any previous one, so a reload rebuilds the whole list.
        binding.recyclerView.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        loadContent()
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        hasContent = true
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * The message is ignored, and only the generic error child is shown.
     */
    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

}
