/*
 * Loads sticker packs from VCFStickerPackLoader on a background coroutine and hands them to the
 * view on the main thread. The view shows content when at least one pack was loaded, and the empty
 * view otherwise.
 */
package es.dravafen.android.app.ui.main.settings.stickers

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.app.util.stickers.VCFStickerPack
import es.dravafen.android.app.util.stickers.VCFStickerPackLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StickersPresenter(context: Context?, view: StickersContract.View) :
        BasePresenter<StickersContract.View>(context, view), StickersContract.Presenter {

    companion object {
        private val TAG = StickersPresenter::class.java.canonicalName
    }

    override fun loadStickerPacks() {
        var stickerPackList: ArrayList<VCFStickerPack> = ArrayList<VCFStickerPack>()
        // Runs on GlobalScope's default dispatcher and writes the result into the captured local
        // variable instead of returning it.
        val readStickers = GlobalScope.async {
            stickerPackList = VCFStickerPackLoader.fetchStickerPacks(context)
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Awaiting makes sure the background assignment has finished before the list is read
            // on the main thread.
            readStickers.await()
            if (!stickerPackList.isEmpty()) {
                view?.onStickerPacksReceived(stickerPackList)
                view?.showContent()
            } else {
                view?.showEmptyView()
            }
        }
    }
}
