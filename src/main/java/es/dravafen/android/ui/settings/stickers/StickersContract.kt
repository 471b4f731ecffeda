package es.dravafen.android.ui.settings.stickers

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.utils.stickers.VCFStickerPack

/**
 * Contract between the sticker settings screen and its presenter.
 */
interface StickersContract {

    /**
     * View side. The presenter calls onStickerPacksReceived and then showContent only for a
     * non-empty list. For an empty list it calls showEmptyView instead.
     */
    interface View: ErrorView {

        /**
         * Show the content of the view.
         */
        fun showContent()

        /**
         * Show loading view.
         */
        fun showLoading()

        /**
         * Inform success of the request performed to the server.
         *
         * @param stickerPackList List containing all the VCF Sticker Packs.
         */
        fun onStickerPacksReceived(stickerPackList: List<VCFStickerPack>)

        /**
         * Show an empty view.
         */
        fun showEmptyView()

        /**
         * Show the error view when no network available.
         */
        override fun showConnectionError()

        /**
         * Show the error view when a generic error occurs.
         * @param message Message error to be displayed.
         */
        override fun showGenericErrorView(message: String?)


        /**
         * Inform the view that an error occur due the server is under maintenance and show detailed message.
         *
         * @param error [ResponseError] object containing error code and message to be displayed.
         *
         * @see ResponseError
         */
        fun onServerUnderMaintenance(error: ResponseError)

        /**
         * Notify that an error occurs performing the logout requested and the session has expired.
         */
        override fun onSessionTokenExpired()

        /**
         * Notify that an error occurs when session has expired for the service performed.
         */
        override fun onLogout()

    }

    /**
     * Presenter side. It reports every outcome back through the View callbacks, never through
     * return values.
     */
    interface Presenter {

        /**
         * Load all the sticker packs available.
         */
        fun loadStickerPacks()

    }

}
