/*
 * Holds one market entry for a match, with a state code and a type code checked against the
 * companion's constants, and parcelled so it can be passed between Android components. The parcel
 * constructor reads the four strings in the same order that writeToParcel writes them.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class MatchMarketModel(
        val id: String? = null,
        val aforo: String? = null,
        var state: String? = null,
        val type: String? = null
) : Parcelable {
    companion object {
        const val MARKET_SELL_TICKET = "B"
        const val MARKET_TICKET_SOLD = "V"
        const val MARKET_RECOVER_SEAT = "D"

        const val MARKET_MATCH_TYPE = "1"

        @JvmField
        val CREATOR: Parcelable.Creator<MatchMarketModel> = object : Parcelable.Creator<MatchMarketModel> {
            override fun createFromParcel(source: Parcel): MatchMarketModel = MatchMarketModel(source)
            override fun newArray(size: Int): Array<MatchMarketModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Declared in the body, so it is left out of equals, copy and the parcel, and an unparcelled
     * instance always starts with false.
     */
    var isLoading = false

    fun canSellTicket(): Boolean {
        return MARKET_SELL_TICKET == this.state
    }

    fun hasTicketBeenSold(): Boolean {
        return MARKET_TICKET_SOLD == this.state
    }

    fun canRecoverSeat(): Boolean {
        return MARKET_RECOVER_SEAT == this.state
    }

    val isMatchType: Boolean
        get() = MARKET_MATCH_TYPE == this.type

    /**
     * Reads id, aforo, state and type in that order; changing the order here without changing
     * writeToParcel would swap field values.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(aforo)
        writeString(state)
        writeString(type)
    }
}
