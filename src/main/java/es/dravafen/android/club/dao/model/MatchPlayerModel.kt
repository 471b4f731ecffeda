/*
 * Holds one player's entry in a match lineup, filled from JSON by Gson and passed between Android
 * components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and CREATOR routes unparcelling through that constructor.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchPlayerModel(
    val team: String? = null,
    val player: MatchPlayerInfoModel? = null,
    val position: PositionModel? = null,
    val substitute: String? = null,
    val captain: String? = null,
    val number: String? = null,
    @SerializedName("formation_coordinate") val formationCoordinate: LineupFormationModel? = null
) : MatchElement, Parcelable {
    /**
     * Each nested model is read with its own class loader, and one that was written as null comes
     * back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<MatchPlayerInfoModel>(MatchPlayerInfoModel::class.java.classLoader),
        source.readParcelable<PositionModel>(PositionModel::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<LineupFormationModel>(LineupFormationModel::class.java.classLoader)
    )

    // -1 on either axis means the player has no place in the formation
    fun hasCoordinates() =
        formationCoordinate != null && formationCoordinate.x != -1.0f && formationCoordinate.y != -1.0f

    /**
     * True only for the exact string "1", so null, "0" or "true" all give false.
     */
    fun isCaptain() =
        (captain == "1")

    /**
     * Same rule as isCaptain: only "1" counts, so a null value reads as not a substitute.
     */
    fun isSubstitute() =
        (substitute == "1")

    override fun describeContents() = 0

    /**
     * flags is ignored and nested objects are written with flags 0. Any change to the field order
     * here needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(team)
        dest.writeParcelable(player, 0)
        dest.writeParcelable(position, 0)
        dest.writeString(substitute)
        dest.writeString(captain)
        dest.writeString(number)
        dest.writeParcelable(formationCoordinate, 0)
    }

    companion object CREATOR : Parcelable.Creator<MatchPlayerModel> {
        override fun createFromParcel(parcel: Parcel): MatchPlayerModel = MatchPlayerModel(parcel)
        override fun newArray(size: Int): Array<MatchPlayerModel?> = arrayOfNulls(size)
    }
}
