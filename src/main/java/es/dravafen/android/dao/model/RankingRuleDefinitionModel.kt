/*
 * Pairs a rule definition id with its display label and lets it travel inside a Parcel, as
 * RankingRuleModel does when it writes its definition field.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class RankingRuleDefinitionModel(
        val id: String? = null,
        val label: String? = null
) : Parcelable {

    /**
     * Either string may be null, and a null written by writeString comes back as null from
     * readString.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(label)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingRuleDefinitionModel> = object : Parcelable.Creator<RankingRuleDefinitionModel> {
            override fun createFromParcel(source: Parcel): RankingRuleDefinitionModel =
                    RankingRuleDefinitionModel(source)

            override fun newArray(size: Int): Array<RankingRuleDefinitionModel?> = arrayOfNulls(size)
        }
    }
}
