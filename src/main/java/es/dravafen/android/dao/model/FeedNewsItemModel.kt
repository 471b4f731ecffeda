/*
 * Represents one content block of a news item, keeping its raw JSON payload as a string-keyed map
 * tagged with a numeric type. convertSource turns that map into a typed model. Because
 * writeToParcel skips sourceConverted, an unparceled copy has it null until convertSource runs
 * again.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import java.util.HashMap

@Keep
data class FeedNewsItemModel(var id: String? = null,
                             var type: Int = 0,
                             var content: HashMap<String, Any>? = null,
                             var sourceConverted: Any? = null) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readSerializable() as HashMap<String, Any>?
    )


    /**
     * Re-encoding the map to JSON lets Gson fill the target class by field name; e.g. type 201
     * yields a NewsItemDetailsMediumModel, type 7 keeps the map itself, and null content leaves
     * sourceConverted unchanged.
     */
    fun convertSource() {
        val gson = Gson()
        content?.apply {
            sourceConverted = when (type) {
                3 ->
                    gson.fromJson(gson.toJson(content),NewsItemDetailsTextModel::class.java)
                4 ->
                    gson.fromJson(gson.toJson(content),NewsItemDetailsTextListModel::class.java)
                200 -> gson.fromJson(gson.toJson(content),GalleryModel::class.java)
                201 -> gson.fromJson(gson.toJson(content),NewsItemDetailsMediumModel::class.java)
                else -> content
            }

        }
    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(type)
        writeSerializable(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedNewsItemModel> = object : Parcelable.Creator<FeedNewsItemModel> {
            override fun createFromParcel(source: Parcel): FeedNewsItemModel =
                    FeedNewsItemModel(source)

            override fun newArray(size: Int): Array<FeedNewsItemModel?> =
                    arrayOfNulls(size)
        }

    }
}
