/*
 * Rebuilds the sticker packs by querying the app's own sticker provider. One metadata query lists
 * every pack, and for each row a second query fetches that pack's sticker file names. Each rebuilt
 * pack then goes through VCFStickerValidator, and only passing packs are returned, in cursor
 * order.
 */
package es.dravafen.android.utils.stickers

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor

/**
 * Reads the sticker packs through the app's sticker content provider, as WhatsApp does, and keeps
 * only those that pass [VCFStickerValidator]. It blocks, so callers run it off the main thread.
 */
object VCFStickerPackLoader {

    fun fetchStickerPacks(context: Context?): ArrayList<VCFStickerPack> {
        val stickerPacks = ArrayList<VCFStickerPack>()
        // A null context returns an empty list without querying anything.
        val resolver = context?.contentResolver ?: return stickerPacks
        resolver.query(VCFStickerContentProvider.metadataUri(), null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val identifier = cursor.string(VCFStickerContentProvider.STICKER_PACK_IDENTIFIER)
                // A null identifier is queried as an empty segment, and the validator then rejects
                // the pack for its identifier.
                val stickerPack = VCFStickerPack(
                    identifier,
                    cursor.string(VCFStickerContentProvider.STICKER_PACK_NAME),
                    cursor.string(VCFStickerContentProvider.STICKER_PACK_PUBLISHER),
                    cursor.string(VCFStickerContentProvider.STICKER_PACK_ICON),
                    fetchStickers(resolver, identifier ?: "")
                )
                if (VCFStickerValidator.isStickerPackValid(context, stickerPack)) {
                    stickerPacks.add(stickerPack)
                }
            }
        }
        return stickerPacks
    }

    private fun fetchStickers(resolver: ContentResolver, identifier: String): List<VCFStickerPack.Sticker> {
        val stickers = ArrayList<VCFStickerPack.Sticker>()
        resolver.query(VCFStickerContentProvider.stickersUri(identifier), null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                stickers.add(VCFStickerPack.Sticker(cursor.string(VCFStickerContentProvider.STICKER_FILE_NAME)))
            }
        }
        return stickers
    }

    /**
     * This throws IllegalArgumentException when the provider's cursor lacks the column.
     */
    private fun Cursor.string(column: String): String? = getString(getColumnIndexOrThrow(column))
}
