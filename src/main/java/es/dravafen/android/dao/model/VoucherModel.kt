/*
 * Holds a voucher as Gson reads it from JSON, with snake_case keys mapped to camelCase properties,
 * and lets it pass between Android components as a Parcelable. The Parcel constructor reads the
 * thirteen fields in exactly the order writeToParcel writes them, and CREATOR calls that
 * constructor. The nested cover and promotional codes use their own parceling, and addTags
 * flattens the tag list into one delimited string.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class VoucherModel(
    val id: String? = null,
    val uuid: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val cover: MediaModel? = null,
    @SerializedName("promotional_codes")
    val promotionalCodes: List<PromotionalCodeModel>? = null,
    @SerializedName("start_date")
    val startDate: String? = null,
    @SerializedName("end_date")
    val endDate: String? = null,
    @SerializedName("terms_of_use_subtitle")
    val termsOfUseSubtitle: String? = null,
    @SerializedName("terms_of_use_title")
    val termsOfUseTitle: String? = null,
    @SerializedName("terms_of_use_description")
    val termsOfUseDescription: String? = null,
    val tags: List<String>? = null
) : Parcelable {

    // Joins the tags with "|"; only an ArrayList of tags is taken into account
    fun addTags(): String {
        var tagsAdded = ""
        // If tags is null, or is a List that is not an ArrayList, an empty list is used instead,
        // so the result is "".
        val tagList = tags as? ArrayList<String> ?: ArrayList()
        tagList.forEachIndexed { index, name ->
            tagsAdded += name
            // A "|" goes after every tag except the last. For example, ["a","b","c"] gives
            // "a|b|c", and a single tag ["a"] gives "a".
            if (index + 1 != tagList.size) {
                tagsAdded += "|"
            }
        }

        return tagsAdded
    }

    /**
     * createTypedArrayList builds each element with PromotionalCodeModel.CREATOR, so it pairs only
     * with writeTypedList. A null list comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable(MediaModel::class.java.classLoader),
        source.createTypedArrayList(PromotionalCodeModel.CREATOR),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null id is written as null and read back as null by readString.
        writeString(id)
        writeString(uuid)
        writeString(title)
        writeString(subtitle)
        writeString(description)
        writeParcelable(cover, 0)
        // Each code is written through its own writeToParcel. A null list is written as a length
        // of -1.
        writeTypedList(promotionalCodes)
        writeString(startDate)
        writeString(endDate)
        writeString(termsOfUseSubtitle)
        writeString(termsOfUseTitle)
        writeString(termsOfUseDescription)
        // This pairs with createStringArrayList in the constructor, so a null tags list is
        // preserved as null.
        writeStringList(tags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VoucherModel> {
        override fun createFromParcel(parcel: Parcel): VoucherModel = VoucherModel(parcel)
        override fun newArray(size: Int): Array<VoucherModel?> = arrayOfNulls(size)
    }
}
