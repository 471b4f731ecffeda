package es.dravafen.android.utils.stickers

import com.google.gson.annotations.SerializedName

/**
 * A sticker pack as listed in assets/stickers/contents.json. The tray image and the sticker files
 * lie in assets/stickers/<identifier>/.
 */
data class VCFStickerPack(
    val identifier: String? = null,
    val name: String? = null,
    val publisher: String? = null,
    @SerializedName("tray_image_file") val trayImageFile: String? = null,
    val stickers: List<Sticker> = emptyList()
) {
    data class Sticker(@SerializedName("image_file") val imageFile: String? = null)
}
