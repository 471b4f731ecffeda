/*
 * Holds a feed category's name and numeric id so Android can pass it between components as a
 * Parcelable.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class FeedCategoryModel(var name: String? = null, var id:Int=0) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, name then id; changing one side
     * without the other misreads the parcel.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeInt(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedCategoryModel> = object : Parcelable.Creator<FeedCategoryModel> {
            override fun createFromParcel(source: Parcel): FeedCategoryModel = FeedCategoryModel(source)
            override fun newArray(size: Int): Array<FeedCategoryModel?> = arrayOfNulls(size)
        }
    }
}
