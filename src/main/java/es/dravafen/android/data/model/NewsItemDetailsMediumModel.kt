/*
 * Holds one media entry of a news item, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The three type checks read mediumType and panoramic together.
 * writeToParcel and CREATOR must keep the same field order, because Parcel records carry no field
 * names.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewsItemDetailsMediumModel(
    var id: Int = 0,
    var date: String? = null,
    var image: String? = null,
    var thumb: String? = null,
    var small: String? = null,
    var normal: String? = null,
    var source: String? = null,
    var url: String? = null,
    var title: String? = null,
    var panoramic: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    @field:SerializedName("medium_type") var mediumType: Int = MEDIUM_PANORAMIC
): Parcelable {

    fun isVideo(): Boolean {
        return mediumType == 2
    }

    /**
     * The same constant is compared against both fields. mediumType 1 with panoramic 0 is an
     * image, and mediumType 1 with panoramic 1 is a panoramic, so these two checks never hold
     * together.
     */
    fun isImage(): Boolean {
        return (mediumType == MEDIUM_PANORAMIC
                && panoramic != MEDIUM_PANORAMIC)
    }

    fun isPanoramic(): Boolean {
        return (mediumType == MEDIUM_PANORAMIC
                && panoramic == MEDIUM_PANORAMIC)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes thirteen values in constructor order. createFromParcel reads them back by position,
     * so adding or reordering a field means changing both places, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(date)
        out.writeString(image)
        out.writeString(thumb)
        out.writeString(small)
        out.writeString(normal)
        out.writeString(source)
        out.writeString(url)
        out.writeString(title)
        out.writeInt(panoramic)
        out.writeInt(width)
        out.writeInt(height)
        out.writeInt(mediumType)
    }

    companion object {
        private const val MEDIUM_PANORAMIC: Int = 1

        @JvmField val CREATOR: Parcelable.Creator<NewsItemDetailsMediumModel> =
            object : Parcelable.Creator<NewsItemDetailsMediumModel> {
                // These arguments bind by position to the primary constructor, matching the write
                // order in writeToParcel.
                override fun createFromParcel(parcel: Parcel): NewsItemDetailsMediumModel {
                    return NewsItemDetailsMediumModel(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<NewsItemDetailsMediumModel?> {
                    return arrayOfNulls(size)
                }

            }
    }

}
