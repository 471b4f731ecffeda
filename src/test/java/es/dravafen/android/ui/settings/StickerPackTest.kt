package es.dravafen.android.ui.settings

import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.net.Uri
import es.dravafen.android.utils.stickers.VCFStickerContentProvider
import es.dravafen.android.utils.stickers.VCFStickerPack
import es.dravafen.android.utils.stickers.VCFStickerPackLoader
import es.dravafen.android.utils.stickers.VCFStickerValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The placeholder pack in assets, read through the sticker provider, and the limits WhatsApp sets. */
@RunWith(RobolectricTestRunner::class)
class StickerPackTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun thePackInTheAssetsIsServedAndValid() {
        val packs = VCFStickerPackLoader.fetchStickerPacks(context)
        assertEquals(listOf("1"), packs.map { it.identifier })
        assertEquals(listOf("01.webp", "02.webp", "03.webp"), packs[0].stickers.map { it.imageFile })
        assertEquals("tray.png", packs[0].trayImageFile)
        // WhatsApp reads each file as the provider hands it out (a descriptor into the package: stored, not compressed)
        for (file in packs[0].stickers.map { it.imageFile } + packs[0].trayImageFile) {
            val uri = Uri.parse("content://${VCFStickerContentProvider.AUTHORITY}/stickers_asset/1/$file")
            assertTrue(file, context.contentResolver.openAssetFileDescriptor(uri, "r")!!.length > 0)
        }
    }

    @Test
    fun packsOutsideTheLimitsAreRejected() {
        val pack = VCFStickerPackLoader.fetchStickerPacks(context)[0]
        assertTrue(VCFStickerValidator.isStickerPackValid(context, pack))
        // fewer than 3 stickers
        assertFalse(VCFStickerValidator.isStickerPackValid(context, pack.copy(stickers = pack.stickers.take(2))))
        // an identifier with characters WhatsApp refuses
        assertFalse(VCFStickerValidator.isStickerPackValid(context, pack.copy(identifier = "1/..")))
        // no publisher
        assertFalse(VCFStickerValidator.isStickerPackValid(context, pack.copy(publisher = "")))
        // a tray image that is not a 96 px PNG, and a sticker the pack does not serve
        assertFalse(VCFStickerValidator.isStickerPackValid(context, pack.copy(trayImageFile = "01.webp")))
        assertFalse(VCFStickerValidator.isStickerPackValid(context,
            pack.copy(stickers = pack.stickers + VCFStickerPack.Sticker("04.webp"))))
    }
}
