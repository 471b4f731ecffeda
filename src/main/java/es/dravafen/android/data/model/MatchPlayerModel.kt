/*
 * Holds one player's entry in a match lineup. The fields are filled from JSON by Gson names, and
 * the object is passed between Android components as a Parcelable. Each nullable nested model is
 * written after an int flag: 0 when it is absent, or 1 followed by its own fields. The private
 * constructor reads the fields back in exactly the order writeToParcel writes them.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchPlayerModel(

	@Suppress("CanBeParameter")
	val team: String? = null,
	val player: MatchPlayerInfoModel? = null,
	val position: PositionModel? = null,
	@Suppress("CanBeParameter")
	val substitute: String? = null,
	@Suppress("CanBeParameter")
	val captain: String? = null,
	@Suppress("CanBeParameter")
	val number: String? = null,

	@SerializedName("formation_coordinate")
	val formationCoordinate: LineupFormationModel? = null

) : MatchElement, Parcelable {

	companion object CREATOR : Parcelable.Creator<MatchPlayerModel> {

		override fun createFromParcel(parcel: Parcel) = MatchPlayerModel(parcel)

		override fun newArray(size: Int) = arrayOfNulls<MatchPlayerModel>(size)

		private const val PLAYER_CAPTAIN = "1"

		private const val PLAYER_SUBSTITUTE = "1"

	}

	/**
	 * Returns false when there is no coordinate or when either axis equals -1f, so x=0.5 and y=-1
	 * gives false.
	 */
	fun hasCoordinates(): Boolean = formationCoordinate?.let {

		it.x != -1f && it.y != -1f

	} ?: false

	/**
	 * True only when captain is exactly the string "1", so null or any other string gives false.
	 */
	fun isCaptain() = PLAYER_CAPTAIN == captain

	fun isSubstitute() = PLAYER_SUBSTITUTE == substitute

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {

		out.writeString(team)

		if (player == null) {

			out.writeInt(0)

		} else {

			out.writeInt(1)
			player.writeToParcel(out, flags)

		}

		if (position == null) {

			out.writeInt(0)

		} else {

			out.writeInt(1)
			position.writeToParcel(out, flags)

		}

		// These three strings sit between the position flag and the coordinate flag, so the
		// constructor reads three strings at this same point.
		out.writeString(substitute)
		out.writeString(captain)
		out.writeString(number)

		if (formationCoordinate == null) {

			out.writeInt(0)

		} else {

			out.writeInt(1)
			formationCoordinate.writeToParcel(out, flags)

		}

	}

	@Suppress("UNCHECKED_CAST")
	private constructor(parcel: Parcel) : this(

		parcel.readString(),

		if (parcel.readInt() == 0) {

			null

		} else {

			// Uses the creator generated by Parcelize, unlike the other nested reads, which use an
			// explicit CREATOR field.
			parcelableCreator<MatchPlayerInfoModel>().createFromParcel(parcel)

		},

		if (parcel.readInt() == 0) {

			null

		} else {

			PositionModel.CREATOR.createFromParcel(parcel)

		},
		parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) {

			null

		} else {

			LineupFormationModel.CREATOR.createFromParcel(parcel)

		}

	)

}
