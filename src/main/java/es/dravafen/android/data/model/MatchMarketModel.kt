/*
 * Holds one market entry for a match, with state and type given as short code strings. The check
 * methods compare those codes with the constants in the companion object. Only the four
 * constructor strings go through the Parcel.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class MatchMarketModel(
    val id: String? = null,
    val aforo: String? = null,
    var state: String? = null,
    val type: String? = null
) : Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchMarketModel> {
            override fun createFromParcel(parcel: Parcel) =
                MatchMarketModel(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<MatchMarketModel>(size)
        }

        const val MARKET_RECOVER_SEAT = "D"
        const val MARKET_SELL_TICKET = "B"
        const val MARKET_TICKET_SOLD = "V"

        const val MARKET_MATCH_TYPE = "1"
    }

    /**
     * This flag is not written to the Parcel, so a copy rebuilt by CREATOR always starts with it
     * set to false.
     */
    @get:JvmName("isLoading")
    var loading = false

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(aforo)
        out.writeString(state)
        out.writeString(type)
    }

    /**
     * Each of these checks is an exact string match, so a null or unknown state makes all three
     * return false.
     */
    fun canRecoverSeat() = state == MARKET_RECOVER_SEAT

    fun canSellTicket() = state == MARKET_SELL_TICKET

    fun hasTicketBeenSold() = state == MARKET_TICKET_SOLD

    fun isMatchType() = type == MARKET_MATCH_TYPE
}
