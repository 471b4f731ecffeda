package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Models a booster format and its media.
 */
data class BoosterFormatModel(
    var format: String? = null,
    var medium: MediaModel? = null
) : Parcelable {

    /**
     * Returns if the booster is 1 x 2.
     */
    fun is1x2(): Boolean {
        return VALUE_1x2 == format
    }

    /**
     * Returns if the booster is 2 x 1.
     */
    fun is2x1(): Boolean {
        return VALUE_2x1 == format
    }

    /**
     * Returns if the booster is 1 x 1.
     */
    fun is1x1(): Boolean {
        return VALUE_1x1 == format
    }

    /**
     * Returns if the booster is 3 x 1.
     */
    fun is3x1(): Boolean {
        return VALUE_3x1 == format
    }

    /**
     * Reads in the same order writeToParcel writes: format first, then medium. Changing either
     * side without the other breaks unparcelling.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<MediaModel>(MediaModel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(format)
        // A null medium is written as a null marker, so readParcelable gives back null.
        writeParcelable(medium, 0)
    }

    override fun describeContents() = 0

    companion object {

        /**
         * These codes do not follow the order of the names: "1" is 2 x 1, "2" is 1 x 1, "3" is 1 x
         * 2 and "4" is 3 x 1. A null or unknown format matches none of the checks above.
         */
        const val VALUE_2x1 = "1"
        const val VALUE_1x2 = "3"
        const val VALUE_1x1 = "2"
        const val VALUE_3x1 = "4"

        @JvmField
        val CREATOR: Parcelable.Creator<BoosterFormatModel> = object : Parcelable.Creator<BoosterFormatModel> {
            override fun createFromParcel(source: Parcel): BoosterFormatModel = BoosterFormatModel(source)
            override fun newArray(size: Int): Array<BoosterFormatModel?> = arrayOfNulls(size)
        }
    }
}
