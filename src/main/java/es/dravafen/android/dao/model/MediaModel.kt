package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * <p>
 * Class that register media object type like pic and videos
 * </p>
 *
 */
data class MediaModel(

    var id: String? = null,

    @SerializedName("normal")
    var image: String? = null,

    var thumb: String? = null,

    var source: String? = null,

    @SerializedName("medium_type")
    var mediumType: Int? = MEDIA_TYPE_PIC,

    var panoramic: Int? = 0,

    var url: String? = null,

    var title: String? = null,

    var subtitle: String? = null,

    var width: Int? = 0,

    var height: Int? = 0,

    var placeholder: String? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field must change both places together.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString()
    )

    /**
     * To know if a media is a video
     */
    fun isVideo(): Boolean {
        // A null mediumType matches no type, so every is... check returns false.
        return mediumType == MEDIA_TYPE_VIDEO
    }

    /**
     * To know if a media is medium image
     */
    fun isMediumImage(): Boolean {
        return mediumType == MEDIA_TYPE_PIC
    }

    /**
     * To know if a medium image is type panoramic
     */
    fun isMediumPanoramic(): Boolean {
        // The panoramic flag only counts for pictures, so a video with panoramic == 1 still gives
        // false.
        return if (isMediumImage()) {
            panoramic == 1
        } else {
            false
        }
    }

    /**
     * To know if the video is a live stream
     */
    fun isLiveStreamVideo(): Boolean {
        return mediumType == MEDIA_TYPE_LIVE_VIDEO_STREAM
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(image)
        dest.writeString(thumb)
        dest.writeString(source)
        // The Int fields must be non-null before parcelling, or the !! throws
        // NullPointerException. Gson may leave them null when the JSON holds null.
        dest.writeInt(mediumType!!)
        dest.writeInt(panoramic!!)
        dest.writeString(url)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeInt(width!!)
        dest.writeInt(height!!)
        dest.writeString(placeholder)
    }

    companion object {
        /**
         * Constant that defines that the media is video
         */
        const val MEDIA_TYPE_VIDEO: Int = 2

        /**
         * Constant that defines that the media is pic
         */
        const val MEDIA_TYPE_PIC: Int = 1

        /**
         * Constant that defines that the media is live stream video
         */
        private const val MEDIA_TYPE_LIVE_VIDEO_STREAM: Int = 3

        /**
         * Called to convert MediaModel from parcel
         */
        @JvmField val CREATOR: Parcelable.Creator<MediaModel> = object : Parcelable.Creator<MediaModel> {
            override fun createFromParcel(source: Parcel): MediaModel {
                return MediaModel(source)
            }

            // Slots start null and are filled by the Parcel framework.
            override fun newArray(size: Int): Array<MediaModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
