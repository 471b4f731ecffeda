/*
 * Pairs a rule id with its display label and moves them through a Parcel as two nullable strings.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class RankingRuleDefinitionModel(
    val id: String? = null,
    val label: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingRuleDefinitionModel> = Creator()
    }

    class Creator : Parcelable.Creator<RankingRuleDefinitionModel> {
        override fun createFromParcel(parcel: Parcel): RankingRuleDefinitionModel{
			// Reads id and then label, the order writeToParcel writes them in. Swapping either
			// side would exchange the two values.
			return RankingRuleDefinitionModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RankingRuleDefinitionModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(label)
    }
}
