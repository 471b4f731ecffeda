/*
 * Carries an x/y position used as a MatchElement, with both values defaulting to -1. It travels
 * through a Parcel as two floats, read back in the order they are written.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class LineupFormationModel(
    val x: Float = -1f,
    val y: Float = -1f
) : MatchElement, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Writes x before y, which is the order createFromParcel reads them.
            writeFloat(x)
            writeFloat(y)
        }
    }

    companion object CREATOR : Parcelable.Creator<LineupFormationModel> {
        override fun createFromParcel(parcel: Parcel): LineupFormationModel {
            return LineupFormationModel(
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<LineupFormationModel?> {
            return arrayOfNulls(size)
        }
    }
}
