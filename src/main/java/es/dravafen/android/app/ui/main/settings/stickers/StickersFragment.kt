/*
 * Lists the sticker packs the presenter loads and lets the user hand a pack to the external
 * sticker-install activity. onActivityCreated sets up the toolbar and list, shows the loading
 * child and asks the presenter to load. The presenter answers through the View callbacks, which
 * either switch the flipper child or build the adapter. Tapping an uninstalled pack records its
 * row index and starts the install activity for a result. onActivityResult and onResume then
 * rebind rows so their switches re-read the installed state.
 */
package es.dravafen.android.app.ui.main.settings.stickers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cr.legend.base.framework.Presenter

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.app.util.stickers.VCFStickerPack
import es.dravafen.android.app.util.stickers.VCFStickerValidator
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.android.synthetic.main.fragment_stickers.*

/**
 * Stickers options screen.
 */
class StickersFragment: VCFBaseViewFragment(), StickersContract.View {

    // Request code and extra keys used for the install intent and its result.
    companion object {

        // Used for requesting an activity result back from whatsapp
        private const val REQUEST_CODE_STICKERS = 200

        /**
         * Action and extra names that the receiving activity reads to identify the pack; they must
         * match the names it expects.
         */
        private const val WHATSAPP_ADD_STICKERS_INTENT_ACTION = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
        private const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        private const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        private const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"

        /**
         * Indexes of the flipper's children; each must match the child order in fragment_stickers,
         * or the wrong state view is shown.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        /**
         * Extra that the install activity may set on a cancelled result to report why the pack was
         * rejected.
         */
        private const val EXTRA_WHATSAPP_VALIDATION_ERROR = "validation_error"

        val TAG: String = StickersFragment::class.java.simpleName

        fun newInstance() = StickersFragment()
    }

    /**
     *    [StickersPresenter] that loads the sticker packs.
     */
    private val mPresenter: StickersPresenter by lazy { StickersPresenter(context, this) }

    /**
     *    List used to display the data that the [onStickerPacksReceived] gives us.
     */
    private var adapter: StickerPackListAdapter? = null

    // Becomes true in showContent and never resets, so onResume rebinds rows only after packs have
    // been shown.
    private var hasContent = false

    // Row to rebind after the install flow; it stays -1 until a pack is tapped.
    private var itemPositionClicked = -1

    /** Controllers */

    /**
     *    Makes the initial data load.
     */
    private fun loadContent() {
        // Loading is shown first, so the spinner stays up until a presenter callback switches the
        // flipper.
        showLoading()
        mPresenter.loadStickerPacks()
    }

    // Closing the screen goes through the host activity's back handling, which needs the host to
    // be MainActivity.
    private fun onBackPressed() {
        (activity as MainActivity).onBackPressed()
    }

    private fun setupUI() {
        // resolveString takes the default string and an i18n key resource; the resolved text
        // becomes the toolbar title.
        val i18nString = TPI18nManager.getI18nInstance(context).resolveString(
                getString(R.string.settings_stickers_option), R.string.settings_stickers_option_i18n)

        toolbarTitle.text = i18nString

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
    }

    /** BaseFragment Implementation **/

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The UI must be set up before loading, because the presenter callbacks use recyclerView
        // and flipper.
        setupUI()
        loadContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /*
            This code is called after we try to install a sticker pack
            on WhatsApp. Shows the validation error sent back from
            WhatsApp, if any.
        */
        when (requestCode) {
            // The rebind at the end of this branch runs for every result code, so the switch turns
            // on when the pack was accepted.
            REQUEST_CODE_STICKERS -> {

                // Only a cancelled result that carries data can hold a validation error. Other
                // results fall through to the row refresh.
                if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    val resultMessage = data.getStringExtra(EXTRA_WHATSAPP_VALIDATION_ERROR)
                    when (resultMessage) {
                        // A cancel without an error extra shows no dialog.
                        null -> {
                        } else -> {
                            // Any non-null error shows the same generic failure dialog; the
                            // returned message text is not displayed.
                            with(ExtensionUtils) {
                                childFragmentManager.showErrorDialog(
                                        getString(R.string.error_message_generic_title),
                                        getString(R.string.sticker_pack_failed_to_install),
                                        getString(R.string.ok))
                            }
                        }
                    }

                }


                //Refresh the clicked item so it shows its current installation state.
                adapter?.notifyItemChanged(itemPositionClicked)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Records the analytics screen name each time the view is created.
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Settings - Stickers Whatsapp", null)

        return inflater.inflate(R.layout.fragment_stickers, container, false)
    }

    /**
     * @see [StickersFragment.onActivityResult]
     */
    override fun onResume() {
        super.onResume()

        when {
            // This runs on each resume, so if the messaging app was removed while the user was
            // away, the screen closes on return.
            !VCFStickerValidator.isWhatsAppInstalled(context) -> {
                //There is no support for whatsapp so don't show this settings section
                onBackPressed()
            }
            // Rebinding every row re-queries the install state, which picks up changes made
            // outside this screen.
            hasContent -> //Only notify about the content changed only if it has content available
                adapter?.notifyDataSetChanged()
            else -> {

            }
        }
    }

    /** [StickersContract.View] implementation **/

    override fun onStickerPacksReceived(stickerPackList: List<VCFStickerPack>) {

        //Set the adapter
        adapter = StickerPackListAdapter(stickerPackList.toList(),
                onClickListener = {stickerPack, installed ->

            if (installed.not()) {

                // indexOf returns the position of the first equal pack, or -1. It matches the
                // adapter's row because the adapter holds a copy in the same order.
                val addStickerPackIntent = Intent()

                //Save the position clicked so it can be refreshed in [onActivityResult]
                itemPositionClicked = stickerPackList.indexOf(stickerPack)

                val stickerPackName = stickerPack.name

                // The pack is identified by its id, the content provider authority it is served
                // from, and its display name.
                addStickerPackIntent.action = WHATSAPP_ADD_STICKERS_INTENT_ACTION;
                addStickerPackIntent.putExtra(EXTRA_STICKER_PACK_ID, stickerPack.identifier);
                addStickerPackIntent.putExtra(EXTRA_STICKER_PACK_AUTHORITY,
                        "es.valenciacf.android.app.vcfstickercontentprovider");
                addStickerPackIntent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPackName);

                // The analytics event is sent before the launch, so it is recorded even when no
                // activity handles the intent.
                try {
                    //Analytics
                    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("InstallStickerPack",
                            Globals.Companion.AnalyticsCategory.SETTINGS.category,
                            stickerPackName)

                    // The outcome comes back in onActivityResult under REQUEST_CODE_STICKERS.
                    startActivityForResult(addStickerPackIntent, REQUEST_CODE_STICKERS)
                } catch (e: ActivityNotFoundException) {
                    with(ExtensionUtils) {
                        childFragmentManager.showErrorDialog(
                                getString(R.string.error_message_generic_title), getString(R.string.whatsapp_not_installed),
                                getString(R.string.ok))
                    }
                    // Rebinds the tapped row after the failed launch so it reflects the current
                    // state.
                    adapter?.notifyItemChanged(itemPositionClicked);
                }
            } else {
                // A tap on an installed pack only explains that it is already installed.
                with(ExtensionUtils) {
                    childFragmentManager.showErrorDialog(
                            getString(R.string.error_message_generic_title),
                            getString(R.string.sticker_pack_already_installed),
                            getString(R.string.ok))
                }
                // Rebinding this row refreshes its switch from the latest install check.
                itemPositionClicked = stickerPackList.indexOf(stickerPack)
                //Notify the list that the item has changed so we can disable the switch
                adapter?.notifyItemChanged(itemPositionClicked);
            }
        })

        // Each callback builds a new adapter and replaces the previous one.
        recyclerView.adapter = adapter
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        // Marks that packs have been shown, which enables the row refresh in onResume.
        hasContent = true
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    // Returns the presenter, which is created on first access.
    override fun getPresenter(): Presenter<*> {
        return mPresenter
    }

}
