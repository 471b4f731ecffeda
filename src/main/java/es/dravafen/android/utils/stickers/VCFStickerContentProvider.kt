/*
 * Serves sticker packs from a JSON asset as a read-only content provider. A UriMatcher turns each
 * URI into one of four codes, and query, getType and openAssetFile each switch on that code. The
 * pack list is parsed lazily, once, from stickers/contents.json and shared by all calls. The
 * loader and validator use the companion's URI and asset-path builders, so every side agrees on
 * one layout.
 */
package es.dravafen.android.utils.stickers

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Serves the app's sticker packs to WhatsApp, which reads them through the authority the stickers
 * screen sends: metadata (every pack, or one by identifier), stickers/<identifier> (its files) and
 * stickers_asset/<identifier>/<file> (the tray image and the stickers).
 */
class VCFStickerContentProvider : ContentProvider() {

    companion object {
        /**
         * Every URI built by the companion and every matcher rule use this authority, so a URI
         * with another authority matches nothing and gets null back.
         */
        const val AUTHORITY = "es.valenciacf.android.app.vcfstickercontentprovider"

        // Column names of WhatsApp's sticker provider protocol
        const val STICKER_PACK_IDENTIFIER = "sticker_pack_identifier"
        const val STICKER_PACK_NAME = "sticker_pack_name"
        const val STICKER_PACK_PUBLISHER = "sticker_pack_publisher"
        const val STICKER_PACK_ICON = "sticker_pack_icon"
        const val STICKER_FILE_NAME = "sticker_file_name"
        const val STICKER_FILE_EMOJI = "sticker_emoji"

        private const val METADATA = "metadata"
        private const val STICKERS = "stickers"
        private const val STICKERS_ASSET = "stickers_asset"
        private const val ASSETS_FOLDER = "stickers"
        private const val CONTENTS_FILE = "contents.json"

        private const val CODE_METADATA = 1
        private const val CODE_METADATA_SINGLE = 2
        private const val CODE_STICKERS = 3
        private const val CODE_STICKER_ASSET = 4

        private fun baseUri(): Uri.Builder = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)

        fun metadataUri(): Uri = baseUri().appendPath(METADATA).build()

        fun stickersUri(identifier: String): Uri = baseUri().appendPath(STICKERS).appendPath(identifier).build()

        /**
         * Where a pack's file lies in the app's assets.
         */
        fun assetPath(identifier: String, fileName: String): String = "$ASSETS_FOLDER/$identifier/$fileName"
    }

    /**
     * Each * stands for exactly one path segment. So stickers_asset/pack1/01.webp gives
     * CODE_STICKER_ASSET, while stickers_asset/pack1 or metadata/a/b gives NO_MATCH.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, METADATA, CODE_METADATA)
        addURI(AUTHORITY, "$METADATA/*", CODE_METADATA_SINGLE)
        addURI(AUTHORITY, "$STICKERS/*", CODE_STICKERS)
        addURI(AUTHORITY, "$STICKERS_ASSET/*/*", CODE_STICKER_ASSET)
    }

    /**
     * Read once from the assets on first use.
     */
    private val stickerPacks: List<VCFStickerPack> by lazy {
        // A null context yields an empty list, and because the delegate is lazy, that empty list
        // stays for the provider's lifetime.
        val json = context?.assets?.open("$ASSETS_FOLDER/$CONTENTS_FILE")?.bufferedReader()?.use { it.readText() }
            ?: return@lazy emptyList()
        val listType = object : TypeToken<List<VCFStickerPack>>() {}.type
        // Parsing takes two passes: the file is read as a JsonObject, then only its sticker_packs
        // array is mapped to the list, with the TypeToken carrying the element type that generics
        // erase.
        Gson().fromJson<List<VCFStickerPack>>(Gson().fromJson(json, JsonObject::class.java).get("sticker_packs"), listType)
    }

    /**
     * This is a linear scan, so with duplicate identifiers the first pack in the file wins.
     */
    private fun findPack(identifier: String?): VCFStickerPack? = stickerPacks.firstOrNull { it.identifier == identifier }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? =
        when (uriMatcher.match(uri)) {
            CODE_METADATA -> packsCursor(stickerPacks)
            // An unknown identifier gives an empty cursor with the four columns, not null.
            CODE_METADATA_SINGLE -> packsCursor(listOfNotNull(findPack(uri.lastPathSegment)))
            CODE_STICKERS -> MatrixCursor(arrayOf(STICKER_FILE_NAME, STICKER_FILE_EMOJI)).apply {
                // The emoji column is always an empty string, and an unknown pack leaves the
                // cursor empty.
                findPack(uri.lastPathSegment)?.stickers?.forEach { addRow(arrayOf(it.imageFile, "")) }
            }
            else -> null
        }

    private fun packsCursor(packs: List<VCFStickerPack>): Cursor =
        MatrixCursor(arrayOf(STICKER_PACK_IDENTIFIER, STICKER_PACK_NAME, STICKER_PACK_PUBLISHER, STICKER_PACK_ICON)).apply {
            packs.forEach { addRow(arrayOf(it.identifier, it.name, it.publisher, it.trayImageFile)) }
        }

    /**
     * Only the files a pack lists are served.
     */
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        if (uriMatcher.match(uri) != CODE_STICKER_ASSET) return null
        // For stickers_asset/pack1/01.webp the segments are [stickers_asset, pack1, 01.webp]. The
        // matcher ensures there are exactly three, so the destructuring after drop(1) always finds
        // two.
        val (identifier, fileName) = uri.pathSegments.drop(1)
        val pack = findPack(identifier) ?: return null
        // A file present in the pack's asset folder but not named as its tray image or one of its
        // stickers is refused with null.
        if (fileName != pack.trayImageFile && pack.stickers.none { it.imageFile == fileName }) return null
        return context?.assets?.openFd(assetPath(identifier, fileName))
    }

    override fun getType(uri: Uri): String? = when (uriMatcher.match(uri)) {
        CODE_METADATA -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$METADATA"
        CODE_METADATA_SINGLE -> "vnd.android.cursor.item/vnd.$AUTHORITY.$METADATA"
        CODE_STICKERS -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$STICKERS"
        // The type is chosen by extension only: tray.png gives image/png, and any other name,
        // 01.webp included, gives image/webp.
        CODE_STICKER_ASSET -> if (uri.lastPathSegment?.endsWith(".png") == true) "image/png" else "image/webp"
        else -> null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
