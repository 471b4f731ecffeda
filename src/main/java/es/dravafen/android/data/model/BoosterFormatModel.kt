/*
 * Parcelable booster made of a format code and optional media, where each is* check compares
 * format with one fixed private code, so a null or unknown format makes all four return false.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BoosterFormatModel(
    val format: String? = null,
    val medium: MediaModel? = null
) : Parcelable {

    fun is1x1(): Boolean {
        return format == FORMAT_1x1
    }

    fun is1x2(): Boolean {
        return format == FORMAT_1x2
    }

    fun is2x1(): Boolean {
        return format == FORMAT_2x1
    }

    fun is3x1(): Boolean {
        return format == FORMAT_3x1
    }

    companion object {
        private const val FORMAT_1x1 = "2"
        private const val FORMAT_1x2 = "3"
        private const val FORMAT_2x1 = "1"
        private const val FORMAT_3x1 = "4"
    }
}
