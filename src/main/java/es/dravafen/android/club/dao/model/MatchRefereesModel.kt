/*
 * Links a referee to their type as a MatchElement that can be parcelled. Both parts are themselves
 * Parcelable, so this class hands the work to their writeToParcel and CREATOR.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

data class MatchRefereesModel(
    val type: MatchRefereeTypeModel? = null,
    val referee: MatchRefereeModel? = null
) : MatchElement, Parcelable {
    /**
     * Reads in the order writeToParcel writes, type first and then referee, and either one comes
     * back null if it was null when written.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<MatchRefereeTypeModel>(MatchRefereeTypeModel::class.java.classLoader),
        source.readParcelable<MatchRefereeModel>(MatchRefereeModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(type, 0)
        dest.writeParcelable(referee, 0)
    }

    companion object CREATOR : Parcelable.Creator<MatchRefereesModel> {
        override fun createFromParcel(parcel: Parcel): MatchRefereesModel = MatchRefereesModel(parcel)
        override fun newArray(size: Int): Array<MatchRefereesModel?> = arrayOfNulls(size)
    }
}
