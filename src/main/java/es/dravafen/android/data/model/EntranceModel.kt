/*
 * Groups an entrance's location, access data and an availability number, and passes them through a
 * Parcel with a 0/1 marker before each nullable field so that nulls survive the trip. The Parcel
 * constructor must mirror writeToParcel's order exactly.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class EntranceModel(
    val location: LocationModel? = null,
    val access: AccessModel? = null,
    val available: Int? = BARCODE_AVAILABLE
) : Parcelable {

    /**
     * Location and access are rebuilt by their own creators, access through the parcelize helper,
     * and each is read only when its marker is non-zero.
     */
    private constructor(source: Parcel) : this(
        source.readInt().takeIf { it != 0 }?.let { LocationModel.CREATOR.createFromParcel(source) },
        source.readInt().takeIf { it != 0 }?.let { parcelableCreator<AccessModel>().createFromParcel(source) },
        // A non-zero marker precedes the stored value
        source.readInt().takeIf { it != 0 }?.let { source.readInt() }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {

        if (location == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            location.writeToParcel(dest, flags)
        }

        if (access == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            access.writeToParcel(dest, flags)
        }

        // A null availability writes only 0 and reads back as null rather than the default of 1.
        if (available == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(available)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntranceModel> =
            object : Parcelable.Creator<EntranceModel> {
                override fun createFromParcel(source: Parcel): EntranceModel =
                    EntranceModel(source)

                override fun newArray(size: Int): Array<EntranceModel?> = arrayOfNulls(size)
            }

        private const val BARCODE_AVAILABLE = 1
    }

    /**
     * True only when available is 1; null or any other number counts as unavailable.
     */
    fun isBarcodeAvailable(): Boolean {
        return available == BARCODE_AVAILABLE
    }
}
