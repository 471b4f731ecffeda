/*
 * Barcode data whose fields are all nullable, with its Parcelable code generated by @Parcelize.
 */
package es.dravafen.android.dao.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BarcodeModel(
        val code: String? = null,
        val url : String? = null,
        val type : Int? = null,
        val barcodeBase64: String? = null
) : Parcelable
