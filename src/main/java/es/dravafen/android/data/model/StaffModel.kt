/*
 * Holds a staff entry (an id, a name and a list of team members filled from JSON by Gson) and
 * flattens it into an Android Parcel and back. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order: id, name, a presence flag, then the member count and
 * each member's record.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StaffModel(
    val id: String? = null,
    val name: String? = null,
    @SerializedName("staff_team_members") val staffTeamMembers: List<StaffMemberModel>? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            ArrayList<StaffMemberModel>().apply {
                repeat(parcel.readInt()) {
                    add(StaffMemberModel.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)

        // A flag of 0 marks a null list, while an empty list is written as flag 1 and count 0. An
        // empty list therefore comes back empty rather than null.
        if (staffTeamMembers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(staffTeamMembers.size)
            staffTeamMembers.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaffModel> = object : Parcelable.Creator<StaffModel> {
            override fun createFromParcel(parcel: Parcel): StaffModel {
                return StaffModel(parcel)
            }
            override fun newArray(size: Int): Array<StaffModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
