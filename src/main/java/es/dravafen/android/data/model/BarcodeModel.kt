/*
 * Parcelable barcode data with code, URL, numeric type and a Base64 string, all optional.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BarcodeModel(
    val code: String? = null,
    val url: String? = null,
    val type: Int? = null,
    val barcodeBase64: String? = null
) : Parcelable
