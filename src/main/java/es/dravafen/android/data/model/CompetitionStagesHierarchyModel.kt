/*
 * Holds a stage name and an optional link to the stage before it, forming a chain that is written
 * to and read from a Parcel recursively, ending at a stage with no predecessor.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Used as a wrapper to define previous stages.
 */
data class CompetitionStagesHierarchyModel(val name: String? = null,
                                           val previous: CompetitionStagesHierarchyModel? = null) :
    Parcelable {

    /**
     * Reads in writeToParcel's order: the name, then a marker; a non-zero marker means a nested
     * stage follows, read through CREATOR again.
     */
    private constructor(source: Parcel) : this(
        source.readString(),
        source.readInt().takeIf { it != 0 }
            ?.let { CompetitionStagesHierarchyModel.CREATOR.createFromParcel(source) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // The marker tells the reader whether a predecessor follows; a three-stage chain writes
        // name, 1, name, 1, name, 0.
        if (previous == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            previous.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompetitionStagesHierarchyModel> =
            object : Parcelable.Creator<CompetitionStagesHierarchyModel> {
                override fun createFromParcel(source: Parcel): CompetitionStagesHierarchyModel =
                    CompetitionStagesHierarchyModel(source)

                override fun newArray(size: Int): Array<CompetitionStagesHierarchyModel?> =
                    arrayOfNulls(size)
            }
    }
}
