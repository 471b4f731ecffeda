/*
 * Parcelable model that holds one optional URL string.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdModel(
    val url: String? = null
) : Parcelable
