/*
 * Holds a player's id, short name (mapped from short_name) and a MediaModel, and marks the player
 * as a MatchElement. The list parameter has no default, so callers must pass it, though it may be
 * null.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import es.dravafen.android.dao.model.MediaModel

data class MatchPlayerInfoModel(val id: String? = null,
                                @SerializedName("short_name") val shortName: String? = null,
                                val list: MediaModel?) : MatchElement, Parcelable {

    /**
     * Reads the two strings and then the MediaModel, in the same order writeToParcel writes them,
     * so the two must change together.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readParcelable<MediaModel>(MediaModel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(shortName)
        dest.writeParcelable(list, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchPlayerInfoModel> {
        override fun createFromParcel(source: Parcel): MatchPlayerInfoModel {
            return MatchPlayerInfoModel(source)
        }

        override fun newArray(size: Int): Array<MatchPlayerInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
