/*
 * Wraps an optional list of matches as a feed item and parcels it as a presence marker, then a
 * count, then each match written by its own writeToParcel.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import es.dravafen.android.ui.feed.list.FeedItem

data class FeedMatchesListHeaderModel(
    val matches: List<MatchModel>? = null
) : FeedItem, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        matches.let {
            // An empty list writes 1 then 0, so it reads back as an empty list, not null.
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { model -> model.writeToParcel(parcel, flags) }
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FeedMatchesListHeaderModel> {

        override fun createFromParcel(parcel: Parcel): FeedMatchesListHeaderModel {
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<MatchModel>(size).also { list ->
                    for (i in 0 until size) {
                        // Each element is rebuilt with the MatchModel creator obtained from
                        // parcelableCreator, in the order the elements were written.
                        list.add(parcelableCreator<MatchModel>().createFromParcel(parcel))
                    }
                }
            }
            return FeedMatchesListHeaderModel(list)
        }

        override fun newArray(size: Int): Array<FeedMatchesListHeaderModel?> {
            return arrayOfNulls(size)
        }

    }

}
