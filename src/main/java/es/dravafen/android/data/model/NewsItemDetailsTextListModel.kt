/*
 * Carries an id and a list of strings for a news item, packed into a Parcel as the id followed by
 * the list.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class NewsItemDetailsTextListModel(
        var id: Int = 0,
        var values: List<String>? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        // A null list is written as a marker that createStringArrayList turns back into null, so
        // null and empty lists stay distinct after unparceling.
        out.writeStringList(values)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NewsItemDetailsTextListModel> =
            object : Parcelable.Creator<NewsItemDetailsTextListModel> {
                override fun createFromParcel(parcel: Parcel): NewsItemDetailsTextListModel {
                    return NewsItemDetailsTextListModel(
                        parcel.readInt(),
                        parcel.createStringArrayList()
                    )
                }

                override fun newArray(size: Int): Array<NewsItemDetailsTextListModel?> {
                    return arrayOfNulls(size)
                }

            }
    }
}
