/*
 * Holds one player entry and converts it to and from an Android Parcel, with the table and column
 * name constants for the player table. writeToParcel lays out the fields in a fixed order, and
 * CREATOR reads them back in that same order, so the two must change together. The nested position
 * and player objects are written by their own writeToParcel and read by their own CREATOR.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PlayerModel(
    var id: Int = 0,
    var number: String? = null,
    var played: String? = null,
    var goals: String? = null,
    var position: PositionModel? = null,
    var player: PlayerInfoModel? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, type: Int) {
        parcel.writeInt(this.id)
        parcel.writeString(this.number)
        parcel.writeString(this.played)
        parcel.writeString(this.goals)

        // A null nested object is written as the flag 0 alone; otherwise flag 1 is followed by the
        // object's own fields, and createFromParcel checks this flag before calling the nested
        // CREATOR.
        if (this.position == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.position?.writeToParcel(parcel, type)
        }

        if (this.player == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.player?.writeToParcel(parcel, type)
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object {

        const val TABLE_NAME: String = "player"
        const val COLUMN_ID: String = "_id"
        const val COLUMN_NUMBER: String = "number"
        const val COLUMN_PLAYED: String = "played"
        const val COLUMN_GOALS: String = "goals"
        const val COLUMN_POSITION: String = "position"
        const val COLUMN_PLAYER: String = "player"

        @JvmField
        val CREATOR: Parcelable.Creator<PlayerModel> = object : Parcelable.Creator<PlayerModel> {

            override fun createFromParcel(parcel: Parcel): PlayerModel {
                return PlayerModel(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    (if (parcel.readInt() == 0) null else PositionModel.CREATOR.createFromParcel(parcel)),
                    (if (parcel.readInt() == 0) null else PlayerInfoModel.CREATOR.createFromParcel(parcel))
                )
            }

            // The Int argument is used as the length of a null-filled array.
            override fun newArray(parcel: Int): Array<PlayerModel?>  = arrayOfNulls(parcel)

        }
    }
}
