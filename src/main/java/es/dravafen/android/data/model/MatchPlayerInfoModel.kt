/*
 * Carries a match element's id, short name and media, read from JSON via Gson and passable as a
 * Parcelable.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only list lacks a default value, so every constructor call must pass it, even as null.
 */
@Parcelize
data class MatchPlayerInfoModel(
        val id: String? = null,
        @SerializedName("short_name")
        val shortName: String? = null,
        val list: MediaModel?
) : MatchElement, Parcelable
