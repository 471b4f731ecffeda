/*
 * Holds an entrance's optional location, access and availability code and carries them across
 * Android parcels. The secondary constructor reads fields in the order writeToParcel writes them,
 * and the CREATOR companion passes parcels to it.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class EntranceModel(
        val location: LocationModel? = null,
        val access: AccessModel? = null,
        val available: Int? = AVAILABLE) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readParcelable<LocationModel>(LocationModel::class.java.classLoader),
            parcel.readParcelable<AccessModel>(AccessModel::class.java.classLoader),
            parcel.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * True only when available equals 1, which is also the default; null or any other number gives
     * false.
     */
    fun isBarcodeAvailable(): Boolean = available != null && available == AVAILABLE

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(location, 0)
        dest.writeParcelable(access, 0)
        dest.writeValue(available)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EntranceModel> {

        private const val AVAILABLE = 1

        override fun createFromParcel(parcel: Parcel): EntranceModel {
            return EntranceModel(parcel)
        }

        override fun newArray(size: Int): Array<EntranceModel?> {
            return arrayOfNulls(size)
        }
    }
}
