/*
 * Represents one text block of a news item with a numeric style, parcelled as id, value and style
 * in that order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class NewsItemDetailsTextModel(
    var id: Int = 0,
    var value: String? = null,
    var style: Int = 0
): Parcelable {

    /**
     * This is computed on each read and is not a constructor property, so it is neither parcelled
     * nor part of equals. Style 2 gives true and any other value gives false.
     */
    val isHighlighted: Boolean
        get() = (style == STYLE_HIGHLIGHT)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(value)
        out.writeInt(style)
    }

    companion object {
        private const val STYLE_HIGHLIGHT: Int = 2
        @JvmField val CREATOR: Parcelable.Creator<NewsItemDetailsTextModel> =
            object : Parcelable.Creator<NewsItemDetailsTextModel> {
                // Reads in the same order that writeToParcel writes.
                override fun createFromParcel(parcel: Parcel): NewsItemDetailsTextModel {
                    return NewsItemDetailsTextModel(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<NewsItemDetailsTextModel?> {
                    return arrayOfNulls(size)
                }

            }
    }
}
