/*
 * Wraps a single nullable season name so it can travel in a Parcel as one string.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class SeasonModel(
    val name: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeasonModel> = Creator()
    }

    class Creator : Parcelable.Creator<SeasonModel> {
        override fun createFromParcel(parcel: Parcel): SeasonModel{
			// readString returns null when writeString was given null, so a missing name survives
			// the round trip.
			return SeasonModel(parcel.readString())
        }

        override fun newArray(size: Int): Array<SeasonModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }
}
