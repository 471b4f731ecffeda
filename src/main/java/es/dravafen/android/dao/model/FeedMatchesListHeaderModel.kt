/*
 * Wraps an optional list of matches as a feed entry that can be parcelled, writing the list as a
 * typed list and rebuilding it with MatchModel's creator.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import es.dravafen.android.feed.list.FeedItem

data class FeedMatchesListHeaderModel(
        val matches: List<MatchModel>? = null
) : FeedItem, Parcelable {
    /**
     * createTypedArrayList returns null when a null list was written, so a missing matches list
     * survives the round trip as null.
     */
    constructor(source: Parcel): this(
            source.createTypedArrayList(MatchModel.CREATOR)
            )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(matches)
    }

    override fun describeContents() = 0


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedMatchesListHeaderModel> = object : Parcelable.Creator<FeedMatchesListHeaderModel> {
            override fun createFromParcel(source: Parcel): FeedMatchesListHeaderModel = FeedMatchesListHeaderModel(source)
            override fun newArray(size: Int): Array<FeedMatchesListHeaderModel?> = arrayOfNulls(size)
        }
    }

}
