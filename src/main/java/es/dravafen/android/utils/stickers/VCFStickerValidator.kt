package es.dravafen.android.utils.stickers

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

/**
 * WhatsApp checks: whether it is installed, whether it already holds a pack, and whether a pack
 * meets the limits it accepts (identifier, names, tray image, sticker count and files).
 */
object VCFStickerValidator {

    private const val TAG = "VCFStickerValidator"

    private val WHATSAPP_PACKAGES = listOf("com.whatsapp", "com.whatsapp.w4b")
    private const val WHITELIST_CHECK_AUTHORITY_SUFFIX = ".provider.sticker_whitelist_check"
    private const val WHITELIST_CHECK_PATH = "is_whitelisted"
    private const val WHITELIST_CHECK_RESULT = "result"

    private const val MAX_TEXT_LENGTH = 128
    private val IDENTIFIER_PATTERN = Regex("[a-zA-Z0-9_.\\- ]+")
    private const val MIN_STICKERS = 3
    private const val MAX_STICKERS = 30
    private const val TRAY_IMAGE_SIZE = 96
    private const val TRAY_IMAGE_MAX_BYTES = 50 * 1024
    private const val STICKER_SIZE = 512
    private const val STICKER_MAX_BYTES = 100 * 1024

    fun isWhatsAppInstalled(context: Context?): Boolean =
        context != null && WHATSAPP_PACKAGES.any { isPackageInstalled(context, it) }

    /**
     * True when an installed WhatsApp reports the pack as added. WhatsApp answers through its own
     * provider; without it the pack counts as not added.
     */
    fun areVCFStickersInstalled(context: Context, identifier: String): Boolean =
        WHATSAPP_PACKAGES.any { whatsAppPackage ->
            isPackageInstalled(context, whatsAppPackage) && isWhitelistedIn(context, whatsAppPackage, identifier)
        }

    /**
     * The limits WhatsApp applies when a pack is added: a failing pack is logged and left out.
     */
    fun isStickerPackValid(context: Context, stickerPack: VCFStickerPack): Boolean {
        val identifier = stickerPack.identifier
        val problem = when {
            identifier.isNullOrBlank() || identifier.length > MAX_TEXT_LENGTH || !IDENTIFIER_PATTERN.matches(identifier) ->
                "invalid identifier"
            stickerPack.name.isNullOrBlank() || stickerPack.name.length > MAX_TEXT_LENGTH -> "invalid name"
            stickerPack.publisher.isNullOrBlank() || stickerPack.publisher.length > MAX_TEXT_LENGTH -> "invalid publisher"
            stickerPack.stickers.size !in MIN_STICKERS..MAX_STICKERS -> "${stickerPack.stickers.size} stickers"
            !isImageValid(context, identifier, stickerPack.trayImageFile, ".png", TRAY_IMAGE_SIZE, TRAY_IMAGE_MAX_BYTES) ->
                "invalid tray image"
            stickerPack.stickers.any { !isImageValid(context, identifier, it.imageFile, ".webp", STICKER_SIZE, STICKER_MAX_BYTES) } ->
                "invalid sticker"
            else -> null
        }
        problem?.let { Log.w(TAG, "Sticker pack $identifier left out: $it") }
        return problem == null
    }

    /**
     * The file must lie in the pack's assets, have the given extension, stay within the byte limit
     * and be a square image of the given side.
     */
    private fun isImageValid(context: Context, identifier: String, fileName: String?, extension: String, side: Int, maxBytes: Int): Boolean {
        if (fileName.isNullOrBlank() || !fileName.endsWith(extension)) return false
        val bytes = try {
            context.assets.open(VCFStickerContentProvider.assetPath(identifier, fileName)).use { it.readBytes() }
        } catch (e: Exception) {
            null
        } ?: return false
        if (bytes.size > maxBytes) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return options.outWidth == side && options.outHeight == side
    }

    private fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun isWhitelistedIn(context: Context, whatsAppPackage: String, identifier: String): Boolean {
        val uri = Uri.Builder().scheme("content").authority(whatsAppPackage + WHITELIST_CHECK_AUTHORITY_SUFFIX)
            .appendPath(WHITELIST_CHECK_PATH)
            .appendQueryParameter("authority", VCFStickerContentProvider.AUTHORITY)
            .appendQueryParameter("identifier", identifier)
            .build()
        return try {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(WHITELIST_CHECK_RESULT)) == 1
            } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
