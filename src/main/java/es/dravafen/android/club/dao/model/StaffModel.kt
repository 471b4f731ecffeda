/*
 * Groups a staff team's id and name with its member list from staff_team_members, parcelling the
 * two strings first and the list last.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StaffModel(

    val id: String? = null,

    val name: String? = null,

    @SerializedName("staff_team_members")
    val staffTeamMembers: List<StaffMemberModel>? = null
) : Parcelable {

    /**
     * createTypedArrayList builds each element with StaffMemberModel.CREATOR and returns null when
     * writeTypedList was given null, so a missing list stays null instead of becoming empty.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.createTypedArrayList(StaffMemberModel.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeTypedList(staffTeamMembers)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaffModel> = object : Parcelable.Creator<StaffModel> {
            override fun createFromParcel(source: Parcel): StaffModel = StaffModel(source)
            override fun newArray(size: Int): Array<StaffModel?> = arrayOfNulls(size)
        }
    }
}
