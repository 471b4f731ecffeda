/*
 * Links a staff member's info to their staff level, with Gson mapping the staff_member and
 * staff_level keys. Both parts are optional and are nested into the same Parcel behind 0/1
 * presence markers, so reading and writing depend on one shared order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StaffMemberModel(
    @field:SerializedName("staff_member")
    val staffMember: StaffMemberInfoModel? = null,
    @field:SerializedName("staff_level")
    val staffLevel: StaffLevelModel? = null
) : Parcelable {
    /**
     * The member info is read fully, including its own nested markers, before the level marker is
     * read.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else StaffMemberInfoModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else StaffLevelModel.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (staffMember == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            staffMember.writeToParcel(out, flags)
        }
        if (staffLevel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            staffLevel.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<StaffMemberModel> {
        override fun createFromParcel(parcel: Parcel) = StaffMemberModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<StaffMemberModel>(size)
    }
}
