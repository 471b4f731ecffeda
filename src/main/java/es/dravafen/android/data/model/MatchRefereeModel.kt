/*
 * Wraps a referee's short name, mapped from the JSON key short_name, and parcels it as one
 * nullable string that the private constructor reads back.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchRefereeModel (
		
	@SerializedName("short_name")
	val shortName: String? = null

) : Parcelable {

	companion object CREATOR : Parcelable.Creator<MatchRefereeModel> {

		override fun createFromParcel(parcel: Parcel) = MatchRefereeModel(parcel)

		override fun newArray(size: Int) = arrayOfNulls<MatchRefereeModel>(size)

	}

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {

		// writeString carries null through, so a missing name comes back as null.
		out.writeString(shortName)

	}

	@Suppress("UNCHECKED_CAST")
	private constructor(parcel: Parcel) : this(

		parcel.readString()

	)
	
}
