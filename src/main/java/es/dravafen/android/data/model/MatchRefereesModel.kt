/*
 * Pairs a referee with their type as a match element and parcels both nested models. Each one is
 * prefixed by an int flag, 0 when null or 1 when present, followed by that model's own fields. The
 * constructor checks each flag before delegating to that type's creator, type first and then
 * referee.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class MatchRefereesModel(
		
	val type: MatchRefereeTypeModel? = null,
	val referee: MatchRefereeModel? = null
		
) : MatchElement, Parcelable {

	companion object CREATOR : Parcelable.Creator<MatchRefereesModel> {

		override fun createFromParcel(parcel: Parcel) = MatchRefereesModel(parcel)

		override fun newArray(size: Int) = arrayOfNulls<MatchRefereesModel>(size)

	}

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {

		// Type must be written before referee because the constructor reads them in this order; a
		// null type with a present referee writes 0, then 1, then the short name.
		if (type == null) {

			out.writeInt(0)

		} else {

			out.writeInt(1)
			type.writeToParcel(out, flags)

		}

		if (referee == null) {

			out.writeInt(0)

		} else {

			out.writeInt(1)
			referee.writeToParcel(out, flags)

		}

	}

	@Suppress("UNCHECKED_CAST")
	private constructor(parcel: Parcel) : this(

		if (parcel.readInt() == 0) {

			null

		} else {

			MatchRefereeTypeModel.CREATOR.createFromParcel(parcel)

		},

		if (parcel.readInt() == 0) {

			null

		} else {

			MatchRefereeModel.CREATOR.createFromParcel(parcel)

		}

	)

}
