/*
 * Holds a referee type's id and name as nullable strings and parcels them. The constructor reads
 * id and then name, which matches the write order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class MatchRefereeTypeModel(
		
	val id: String? = null,
	val name: String? = null

) : Parcelable{

	companion object CREATOR : Parcelable.Creator<MatchRefereeTypeModel> {

		override fun createFromParcel(parcel: Parcel) = MatchRefereeTypeModel(parcel)

		override fun newArray(size: Int) = arrayOfNulls<MatchRefereeTypeModel>(size)

	}

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {

		// Swapping these two writes without also swapping the reads would exchange id and name
		// after unparcelling.
		out.writeString(id)
		out.writeString(name)

	}

	@Suppress("UNCHECKED_CAST")
	private constructor(parcel: Parcel) : this(

		parcel.readString(), parcel.readString()

	)

}
