/*
 * Describes a competition filter option with an optional id, name and icon, and sends it across
 * Android components as a Parcelable. The icon is nested inline through MediaModel's own
 * parcelling behind a presence marker, so writeToParcel and Creator.createFromParcel must agree on
 * field order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class CompetitionFilterModel(
    val id: String? = null,
    val name: String? = null,
    val icon: MediaModel? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompetitionFilterModel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // A 0 marker stands for a null icon; otherwise 1 is followed by MediaModel's own bytes.
        // Reading depends on MediaModel.CREATOR consuming exactly what icon.writeToParcel wrote.
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            icon.writeToParcel(parcel, flags)
        }
    }

    class Creator: Parcelable.Creator<CompetitionFilterModel> {
        /**
         * Reads id, name, marker, then icon, the same order writeToParcel uses.
         */
        override fun createFromParcel(parcel: Parcel): CompetitionFilterModel {
            return CompetitionFilterModel(
                id = parcel.readString(),
                name = parcel.readString(),
                icon = if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CompetitionFilterModel?> {
            return arrayOfNulls(size)
        }
    }
}
