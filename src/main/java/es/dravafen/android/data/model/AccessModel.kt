/*
 * Parcelable wrapper that holds one optional BarcodeModel.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AccessModel (
    val barcode : BarcodeModel? = null

) : Parcelable {
}
