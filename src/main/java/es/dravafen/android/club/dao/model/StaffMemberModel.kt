/*
 * Pairs a member's info with their staff level, taken from the nested staff_member and staff_level
 * JSON objects, and parcels both as nested Parcelables.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StaffMemberModel(

    @SerializedName("staff_member")
    val staffMember: StaffMemberInfoModel? = null,

    @SerializedName("staff_level")
    val staffLevel: StaffLevelModel? = null
):Parcelable {

    /**
     * Info must be read before level to mirror writeToParcel; a null nested model is written as a
     * null marker and read back as null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable(StaffMemberInfoModel::class.java.classLoader),
        source.readParcelable(StaffLevelModel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(staffMember, 0)
        writeParcelable(staffLevel, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaffMemberModel> = object : Parcelable.Creator<StaffMemberModel> {
            override fun createFromParcel(source: Parcel): StaffMemberModel = StaffMemberModel(source)
            override fun newArray(size: Int): Array<StaffMemberModel?> = arrayOfNulls(size)
        }
    }
}
