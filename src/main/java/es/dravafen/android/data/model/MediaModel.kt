/*
 * Holds one media item's links, titles, type flags and pixel size, filled from JSON (medium_type
 * maps to mediumType) and carried between components through a Parcel. writeToParcel and CREATOR
 * write and read the same twelve fields in the same order, with each nullable Int stored as a
 * presence flag and then its value. The type checks compare mediumType with the companion
 * constants.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MediaModel(
    var id: String? = null,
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
    var placeholder: String? = null,
) : Parcelable {

  override fun describeContents(): Int = 0

  /**
   * Each nullable Int is written as a flag, 0 for null, or 1 followed by the value, so width null
   * writes just 0 and width 640 writes 1 then 640; field order must match createFromParcel or
   * later fields shift.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(id)
    out.writeString(image)
    out.writeString(thumb)
    out.writeString(source)
    if (mediumType == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(mediumType!!)
    }
    if (panoramic == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(panoramic!!)
    }
    out.writeString(url)
    out.writeString(title)
    out.writeString(subtitle)
    if (width == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(width!!)
    }
    if (height == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(height!!)
    }
    out.writeString(placeholder)
  }

  fun isLiveStreamVideo(): Boolean {
    // medium type 3 marks a live stream
    return mediumType == 3
  }

  fun isMediumImage(): Boolean {
    return mediumType == MEDIA_TYPE_PIC
  }

  /**
   * True only when mediumType is 1 and panoramic is 1, so a video with panoramic 1 still gives
   * false.
   */
  val isMediumPanoramic: Boolean
    get() = isMediumImage() && panoramic == MEDIUM_PANORAMIC

  fun isVideo(): Boolean {
    return mediumType == MEDIA_TYPE_VIDEO
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<MediaModel> {

      // Arguments are evaluated left to right, so each flag readInt runs before its value readInt,
      // mirroring writeToParcel.
      override fun createFromParcel(parcel: Parcel) = MediaModel(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
      )

      override fun newArray(size: Int): Array<MediaModel?> = arrayOfNulls(size)
    }


    const val MEDIA_TYPE_PIC = 1
    const val MEDIA_TYPE_VIDEO = 2
    private const val MEDIUM_PANORAMIC = 1
  }
}
