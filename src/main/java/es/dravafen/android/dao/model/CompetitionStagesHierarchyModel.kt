/*
 * Forms a linked chain of stage names in which each stage points to the one before it. Parceling a
 * stage writes its whole chain recursively.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class CompetitionStagesHierarchyModel(
    val name: String? = null,
    val previous: CompetitionStagesHierarchyModel? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(CompetitionStagesHierarchyModel::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // Each previous stage is written nested inside this one, and a null previous ends the
        // recursion.
        parcel.writeParcelable(previous, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompetitionStagesHierarchyModel> {
        override fun createFromParcel(parcel: Parcel): CompetitionStagesHierarchyModel {
            return CompetitionStagesHierarchyModel(parcel)
        }

        override fun newArray(size: Int): Array<CompetitionStagesHierarchyModel?> {
            return arrayOfNulls(size)
        }
    }
}
