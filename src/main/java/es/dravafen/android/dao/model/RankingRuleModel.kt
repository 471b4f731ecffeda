/*
 * Describes a ranking rule: its definition, a position, and background and line colors read by
 * Gson from the bg_color and line_color keys. The nested definition is parceled through its own
 * Parcelable support.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RankingRuleModel(

        val id: String? = null,
        val definition: RankingRuleDefinitionModel? = null,
        val position: String? = null,
        @SerializedName("bg_color") val bgColor: String? = null,
        @SerializedName("line_color") val lineColor: String? = null

) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<RankingRuleDefinitionModel>(RankingRuleDefinitionModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        // The definition's class name is written first, which is why the constructor passes that
        // class's loader to readParcelable. A null definition is read back as null.
        writeParcelable(definition, 0)
        writeString(position)
        writeString(bgColor)
        writeString(lineColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingRuleModel> = object : Parcelable.Creator<RankingRuleModel> {
            override fun createFromParcel(source: Parcel): RankingRuleModel = RankingRuleModel(source)
            override fun newArray(size: Int): Array<RankingRuleModel?> = arrayOfNulls(size)
        }
    }
}
