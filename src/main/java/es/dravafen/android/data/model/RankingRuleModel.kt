/*
 * Describes a ranking rule at a position, with background and line colour strings and an optional
 * definition. Gson maps these from the JSON keys bg_color and line_color. The parcel order is id,
 * a 0/1 flag, the definition when the flag is 1, then position, bgColor and lineColor.
 */
package es.dravafen.android.data.model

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
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingRuleModel> = Creator()
    }

    class Creator : Parcelable.Creator<RankingRuleModel> {
        override fun createFromParcel(parcel: Parcel): RankingRuleModel{
			// The definition sits between id and position, so its flag must be read before
			// position. With flag 0, no definition data is in the parcel.
			return RankingRuleModel(parcel.readString(), if (parcel.readInt() == 0) null else RankingRuleDefinitionModel.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RankingRuleModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        val definition = definition
        if (definition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            definition.writeToParcel(out, flags)
        }
        out.writeString(position)
        out.writeString(bgColor)
        out.writeString(lineColor)
    }
}
