package es.dravafen.android.app.ui.main.settings.stickers

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.app.util.stickers.VCFStickerPack

/**
 * Pairs the stickers screen's View callbacks with its Presenter.
 */
class StickersContract {

    interface View : BaseView {

        /**
         *    Puts the view in a loading state.
         */
        fun showLoading()

        /**
         *    Puts the view in a content state.
         */
        fun showContent()

        /**
         * Delivers the packs to display; StickersFragment builds a new adapter from them on each
         * call.
         */
        fun onStickerPacksReceived(stickerPacks: List<VCFStickerPack>)

        /**
         *    Shows the empty view.
         */
        fun showEmptyView()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String)

        /**
         *    Called when the server is under maintenance.
         *    @param error Response error sent by the server.
         */
        fun onServerUnderMaintenance(error: ResponseError)

        override fun onSessionTokenExpired()

        override fun onLogout()

    }

    interface Presenter {

        /**
         * StickersFragment calls showLoading just before this, so the loading state stays until a
         * state callback switches it.
         */
        fun loadStickerPacks()

    }
}
