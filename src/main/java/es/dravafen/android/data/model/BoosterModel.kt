/*
 * Holds one feed booster entry (id, title, subtitle, style code, date string, link and a list of
 * formats) and derives style and format checks from those raw values. It also writes its own
 * Parcelable form by hand. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order: six strings, then a presence flag for formats, then the format count and each
 * format's own parcel data.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import es.dravafen.android.ui.feed.list.FeedItem
import es.dravafen.android.utils.convertToDateWithFormat
import java.util.Date

data class BoosterModel(
        var id: String? = null,
        var title: String? = null,
        var subtitle: String? = null,
        var style: String? = null,
        var date: String? = null,
        var link: String? = null,
        var formats: List<BoosterFormatModel>? = null)
    : FeedItem, Parcelable {

    /**
     * Parses the raw string with the pattern yyyy-MM-dd HH:mm:ss; convertToDateWithFormat decides
     * what a null or non-matching string returns.
     */
    val dateAsDate: Date?
        get() = date.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Style codes are compared as strings: "1" is white, "2" is black and "3" is no text. A null
     * or any other style makes all three checks false.
     */
    val isStyleBlack: Boolean
        get() = style == STYLE_BLACK

    val isStyleNoText: Boolean
        get() = style == STYLE_NO_TEXT

    val isStyleWhite: Boolean
        get() = style == STYLE_WHITE

    /**
     * True when at least one format matches; a null or empty list gives false.
     */
    fun has1x1Format(): Boolean = formats?.any { it.is1x1() } ?: false

    fun has2x1Format(): Boolean = formats?.any { it.is2x1() } ?: false

    fun has1x2Format(): Boolean = formats?.any { it.is1x2() } ?: false

    fun has3x1Format(): Boolean = formats?.any { it.is3x1() } ?: false

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(style)
        parcel.writeString(date)
        parcel.writeString(link)

        // The 0/1 presence flag keeps a null list apart from an empty one. An empty list writes 1
        // and then a count of 0, so it reads back as an empty list.
        if (formats == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(formats!!.size)
            for (format in formats!!) {
                format.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BoosterModel> = object : Parcelable.Creator<BoosterModel> {
            override fun createFromParcel(parcel: Parcel): BoosterModel {
                val id = parcel.readString()
                val title = parcel.readString()
                val subtitle = parcel.readString()
                val style = parcel.readString()
                val date = parcel.readString()
                val link = parcel.readString()
                // Reads must follow the write order exactly, because each read takes the next
                // value in the parcel and one step out of place shifts every later field.
                val hasFormats = parcel.readInt() != 0
                var formats: ArrayList<BoosterFormatModel>? = null

                if(hasFormats) {
                    val formatSize = parcel.readInt()
                    formats = ArrayList(formatSize)

                    repeat(formatSize) {
                        // Each format is rebuilt by BoosterFormatModel's parcelize creator, which
                        // has to read exactly what format.writeToParcel wrote.
                        formats.add(parcelableCreator<BoosterFormatModel>().createFromParcel(parcel))
                    }
                }

                return BoosterModel(id, title, subtitle, style, date, link, formats)
            }

            override fun newArray(size: Int): Array<BoosterModel?> {
                return arrayOfNulls(size)
            }
        }

        private const val STYLE_BLACK = "2"
        private const val STYLE_NO_TEXT = "3"
        private const val STYLE_WHITE = "1"
    }
}
