/*
 * Reads the sticker packs off the main thread, then reports them to the view on the main thread. A
 * non-empty list goes to the view followed by showContent, and an empty one triggers
 * showEmptyView.
 */
package es.dravafen.android.ui.settings.stickers

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.utils.stickers.VCFStickerPack
import es.dravafen.android.utils.stickers.VCFStickerPackLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StickersPresenter(ctx: Context?, view: StickersContract.View): BasePresenter(ctx, view), StickersContract.Presenter {

    companion object {
        private val TAG = StickersPresenter::class.java.canonicalName
    }

    override fun loadStickerPacks() {
        // This variable is written by the background coroutine and read by the main-thread
        // coroutine only after await returns.
        var stickerPackList: List<VCFStickerPack> = ArrayList()
        // async without a dispatcher runs on Dispatchers.Default, which keeps the loading off the
        // UI thread.
        val readStickers = GlobalScope.async {
            stickerPackList = VCFStickerPackLoader.fetchStickerPacks(context)
        }
        GlobalScope.launch(Dispatchers.Main){
            readStickers.await()
            // The adapter is delivered before the flipper switches to content, so the list is
            // attached when it appears.
            if(stickerPackList.isNotEmpty()) {
                (view as StickersContract.View?)?.onStickerPacksReceived(stickerPackList)
                (view as StickersContract.View?)?.showContent()
            } else {
                (view as StickersContract.View?)?.showEmptyView()
            }
        }
    }
}
