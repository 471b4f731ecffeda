/*
 * Holds a feed category's name and id and implements Parcelable by hand so it can be passed
 * between Android components.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class FeedCategoryModel(
    var name: String? = null,
    var id: Int = 0
): Parcelable {
    /**
     * Writes the name before the id, and createFromParcel reads them in that same order, so the
     * two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedCategoryModel> =
            object : Parcelable.Creator<FeedCategoryModel> {
                override fun createFromParcel(parcel: Parcel) =
                    FeedCategoryModel(parcel.readString(), parcel.readInt())

                override fun newArray(size: Int) = arrayOfNulls<FeedCategoryModel?>(size)
            }
    }
}
