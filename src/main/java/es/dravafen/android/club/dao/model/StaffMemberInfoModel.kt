/*
 * Carries a staff member's id, short name and two MediaModel entries, filled by Gson from JSON
 * (short_name maps to shortName) and passed between components through Parcels. writeToParcel
 * emits the two strings and then the two media objects, and the Parcel constructor reads them back
 * in that exact order.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import es.dravafen.android.dao.model.MediaModel

data class StaffMemberInfoModel(

    val id: String? = null,

    @SerializedName("short_name")
    val shortName: String? = null,

    val profile: MediaModel? = null,

    val list: MediaModel? = null
) : Parcelable {

    /**
     * The class loader lets readParcelable resolve MediaModel's creator; swapping the last two
     * reads would put the list media into profile.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readParcelable(MediaModel::class.java.classLoader),
        source.readParcelable(MediaModel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(shortName)
        writeParcelable(profile, 0)
        writeParcelable(list, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaffMemberInfoModel> = object : Parcelable.Creator<StaffMemberInfoModel> {
            override fun createFromParcel(source: Parcel): StaffMemberInfoModel = StaffMemberInfoModel(source)
            override fun newArray(size: Int): Array<StaffMemberInfoModel?> = arrayOfNulls(size)
        }
    }
}
