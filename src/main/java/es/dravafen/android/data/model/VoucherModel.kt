/*
 * Carries a voucher's display data, promotional codes, date strings, terms-of-use texts and tags.
 * Snake_case JSON keys are mapped onto the properties through SerializedName. The class is made
 * Parcelable through Parcelize. Every property is nullable and defaults to null. addTags flattens
 * the tags for use as a single string.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class VoucherModel(
    val id: String? = null,
    val uuid: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val cover: MediaModel? = null,
    @SerializedName("promotional_codes") val promotionalCodes: List<PromotionalCodeModel>? = null,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("end_date") val endDate: String? = null,
    @SerializedName("terms_of_use_subtitle") val termsOfUseSubtitle: String? = null,
    @SerializedName("terms_of_use_title") val termsOfUseTitle: String? = null,
    @SerializedName("terms_of_use_description") val termsOfUseDescription: String? = null,
    val tags: List<String>? = null
) : Parcelable {

    // Joins the tags into one string separated by "|".
    fun addTags(): String {
        val stringBuilder = StringBuilder()
        // Null tags skip the loop, and the method then returns an empty string. An empty list
        // gives the same result.
        tags?.let { voucherTags ->
            voucherTags.forEach { voucherTag ->
                voucherTag.let {
                    // Each tag gets a trailing "|", so ["a","b"] builds "a|b|".
                    stringBuilder.append(it)
                        .append("|")
                }
            }
        }

        val tagString = stringBuilder.toString()
        // Only one trailing "|" is dropped, so "a|b|" becomes "a|b". An empty last tag leaves a
        // trailing "|": ["a",""] builds "a||" and returns "a|".
        return tagString.removeSuffix("|")
    }
}
