package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import es.dravafen.android.feed.list.FeedItem
import es.dravafen.android.util.DateUtils
import java.util.Date

/**
 * Models a booster model.
 */
data class BoosterModel(
    var id: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var style: String? = null,
    var date: String? = null,
    var link: String? = null,
    var formats: List<BoosterFormatModel>? = null
) : FeedItem, Parcelable {

    /**
     * Returns if the booster has any 1 x 1 format.
     */
    fun has1x1Format(): Boolean = formats?.any { it.is1x1() } == true

    /**
     * Returns if the booster has any 1 x 2 format.
     */
    fun has1x2Format(): Boolean = formats?.any { it.is1x2() } == true

    /**
     * Returns if the booster has any 2 x 1 format.
     */
    fun has2x1Format(): Boolean = formats?.any { it.is2x1() } == true

    /**
     * Returns if the booster has any 3 x 1 format.
     */
    fun has3x1Format(): Boolean = formats?.any { it.is3x1() } == true

    /**
     * Returns if is white style.
     */
    fun isStyleWhite(): Boolean = VALUE_STYLE_WHITE == style

    /**
     * Returns if is black style.
     */
    fun isStyleBlack(): Boolean = VALUE_STYLE_BLACK == style

    /**
     * Returns if is no-text style.
     */
    fun isStyleNoText(): Boolean = VALUE_STYLE_NO_TEXT == style

    /**
     * Returns the booster date.
     */
    override fun getDate(): Date = DateUtils.stringToDate(date, "yyyy-MM-dd HH:mm:ss")

    /**
     * The seven values are read in exactly the order writeToParcel writes them.
     * createTypedArrayList pairs with writeTypedList and gives null when the list was written as
     * null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(BoosterFormatModel.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(subtitle)
        writeString(style)
        writeString(date)
        writeString(link)
        // Each format is written through its own writeToParcel, so the format and medium order in
        // BoosterFormatModel must stay stable.
        writeTypedList(formats)
    }

    companion object {

        /**
         * Any other style value, including null, matches none of the three style checks.
         */
        private const val VALUE_STYLE_WHITE = "1"
        private const val VALUE_STYLE_BLACK = "2"
        private const val VALUE_STYLE_NO_TEXT = "3"

        @JvmField
        val CREATOR: Parcelable.Creator<BoosterModel> = object : Parcelable.Creator<BoosterModel> {
            override fun createFromParcel(source: Parcel): BoosterModel = BoosterModel(source)
            override fun newArray(size: Int): Array<BoosterModel?> = arrayOfNulls(size)
        }
    }
}
