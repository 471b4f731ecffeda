/*
 * Represents a card with its state, type, share flag, QR-code flag, verified main user, entrance
 * list and membership. Gson maps the JSON keys show_qrcode and main_user onto two of these fields.
 * The companion object holds table and column names together with a hand-written Parcelable
 * creator. Each nullable non-string field is written as a 0/1 presence flag followed by its value,
 * and createFromParcel reads the same fields in the same order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardModel(
        var id: String = "",
        var state: String? = null,
        var type: String? = null,
        var shared: Int? = null,
        @SerializedName("show_qrcode") var showQrCode: Boolean? = null,
        @SerializedName("main_user") var mainUser: CardUserVerified? = null,
        var entrances: List<EntranceModel>? = null,
        var membership: MembershipModel? = null)
    : Parcelable {

    /**
     * shared is compared with the Int 1, so null or any other number gives false.
     */
    val isShared: Boolean
        get() = shared == STATE_CARD_SHARED

    /**
     * A state of "1" marks a card as temporarily unavailable; the comparison is on strings.
     */
    val isTemporarilyUnavailable: Boolean
        get() = state == STATE_TEMPORARILY_UNAVAILABLE

    /**
     * Type "2" means member and "1" means abonado; a null or other type matches neither check.
     */
    val isMemberCard: Boolean
        get() = type == TYPE_CARD_MEMBER

    val isAbonadoCard: Boolean
        get() = type == TYPE_CARD_ABONADO

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(state)
        parcel.writeString(type)

        // Int? has no nullable write, so a flag comes first: shared = 1 writes 1 then 1, and null
        // writes only 0.
        if (shared == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shared!!)
        }

        if (showQrCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The flag plus a 0/1 int keeps all three states: null writes 0, false writes 1,0 and
            // true writes 1,1.
            parcel.writeInt(if (showQrCode!!) 1 else 0)
        }

        if (mainUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mainUser!!.writeToParcel(parcel, flags)
        }

        // The list is written as a flag, then its size, then each entrance in turn; an empty list
        // writes 1,0 and reads back as empty, not null.
        if (entrances == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(entrances!!.size)
            for (entrance in entrances!!) {
                entrance.writeToParcel(parcel, flags)
            }
        }

        if (membership == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            membership!!.writeToParcel(parcel, flags)
        }
    }

    companion object {

        const val TABLE_NAME = "table_cards"

        const val COLUMN_ID = "id"
        const val COLUMN_STATE = "state"
        const val COLUMN_TYPE = "type"
        const val COLUMN_SHARED = "shared"
        const val COLUMN_SHOW_QR_CODE = "show_qr_code"
        const val COLUMN_USER_VERIFIED = "user_verified"
        const val COLUMN_MEMBERSHIP = "membership"
        const val COLUMN_ENTRANCES = "entrances"

        @JvmField
        val CREATOR: Parcelable.Creator<CardModel> = object : Parcelable.Creator<CardModel> {
            override fun createFromParcel(parcel: Parcel): CardModel {
                // One hasValue variable is reused for each presence flag, in the fixed field
                // order.
                var hasValue: Boolean

                // id is declared non-null, so writeToParcel always writes a string here; the !!
                // throws NullPointerException if a null string sits at this position.
                val id = parcel.readString()!!
                val state = parcel.readString()
                val type = parcel.readString()

                hasValue = parcel.readInt() != 0
                val shared: Int? = if(hasValue) {
                    parcel.readInt()
                } else {
                    null
                }

                hasValue = parcel.readInt() != 0
                val showQrCode: Boolean? = if(hasValue) {
                    parcel.readInt() != 0
                } else {
                    null
                }

                hasValue = parcel.readInt() != 0
                val mainUser: CardUserVerified? = if(hasValue) {
                    // Nested objects are read through their own CREATORs, each of which must use
                    // exactly the data its writeToParcel produced.
                    CardUserVerified.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }

                hasValue = parcel.readInt() != 0
                val entrances: ArrayList<EntranceModel>? = if(hasValue) {
                    val entranceSize = parcel.readInt()
                    val entrances = ArrayList<EntranceModel>(entranceSize)

                    repeat(entranceSize) {
                        entrances.add(EntranceModel.CREATOR.createFromParcel(parcel))
                    }
                    entrances
                } else {
                    null
                }

                hasValue = parcel.readInt() != 0
                val membership: MembershipModel? = if(hasValue) {
                    MembershipModel.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }

                return CardModel(id, state, type, shared, showQrCode, mainUser, entrances, membership)
            }

            override fun newArray(size: Int): Array<CardModel?> {
                return arrayOfNulls(size)
            }
        }

        private const val TYPE_CARD_ABONADO = "1"
        private const val TYPE_CARD_MEMBER = "2"

        /**
         * This code is an Int, unlike the string codes around it, because it is compared against
         * the Int? field shared.
         */
        private const val STATE_CARD_SHARED = 1
        private const val STATE_TEMPORARILY_UNAVAILABLE = "1"
    }
}
