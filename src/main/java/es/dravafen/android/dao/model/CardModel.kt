/*
 * Holds one card's data, with checks that compare its coded type, state and shared fields, and
 * moves the card through an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle
 * fields in the same order. Each nullable field is preceded by an Int presence flag, 0 for null
 * and 1 for a value. The user and membership models are written inline by their own writeToParcel
 * and read back by their CREATORs. The companion also holds the table and column names used to
 * store cards.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardModel(
    var id: String = "",
    var state: String? = null,
    var type: String? = null,
    var shared: Int? = null,
    @SerializedName("show_qrcode")
    var showQrCode: Boolean? = null,
    @SerializedName("main_user")
    var mainUser: CardUserVerified? = null,
    var entrances: List<EntranceModel>? = null,
    var membership: MembershipModel? = null
) : Parcelable {

    fun isAbonadoCard(): Boolean = TYPE_CARD_ABONADO == type

    fun isMemberCard(): Boolean = TYPE_CARD_MEMBER == type

    /**
     * shared is an Int compared with STATE_CARD_SHARED, which is 1, so a null or any other number
     * gives false.
     */
    fun isShared(): Boolean = STATE_CARD_SHARED == shared

    /**
     * state is a String compared with "1", unlike shared, which is compared as a number.
     */
    fun isTemporarilyUnavailable(): Boolean = STATE_TEMPORARILY_UNAVAILABLE == state

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(state)
        out.writeString(type)
        // The reader reads this flag, then the value only if the flag is 1, so any change to the
        // write order here must also be made in createFromParcel.
        if (shared == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(shared ?: 0)
        }
        if (showQrCode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Boolean is stored as an Int: true becomes 1 and false becomes 0, and the reader
            // maps any non-zero value back to true.
            out.writeInt(if (showQrCode == true) 1 else 0)
        }
        if (mainUser == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // No class name is written here, so the reader must call CardUserVerified.CREATOR
            // directly after reading flag 1.
            mainUser?.writeToParcel(out, flags)
        }
        if (entrances == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count comes before the elements. For example, two entrances write 1, then 2,
            // then two parcelables.
            out.writeInt(entrances?.size ?: 0)
            entrances?.forEach {
                out.writeParcelable(it, flags)
            }
        }
        if (membership == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            membership?.writeToParcel(out, flags)
        }
    }

    companion object {

        /**
         * Table name.
         */
        const val TABLE_NAME = "table_cards"

        /**
         * Columns.
         */
        const val COLUMN_ID = "id"
        const val COLUMN_STATE = "state"
        const val COLUMN_TYPE = "type"
        const val COLUMN_SHARED = "shared"
        const val COLUMN_SHOW_QR_CODE = "show_qr_code"
        const val COLUMN_USER_VERIFIED = "user_verified"
        const val COLUMN_ENTRANCES = "entrances"
        const val COLUMN_MEMBERSHIP = "membership"

        private const val TYPE_CARD_ABONADO = "1"
        private const val TYPE_CARD_MEMBER = "2"
        private const val STATE_CARD_SHARED = 1
        private const val STATE_TEMPORARILY_UNAVAILABLE = "1"

        @JvmField
        val CREATOR: Parcelable.Creator<CardModel> = object : Parcelable.Creator<CardModel> {

            override fun createFromParcel(parcel: Parcel): CardModel {
                // id is read with !!, so a null string at this position throws instead of
                // producing a card.
                val id = parcel.readString()!!
                val state = parcel.readString()
                val type = parcel.readString()
                val shared = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
                val showQrCode = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                }
                val mainUser = if (parcel.readInt() == 0) {
                    null
                } else {
                    CardUserVerified.CREATOR.createFromParcel(parcel)
                }
                val entrances = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // readParcelable results may be null, and the cast to List<EntranceModel> does
                    // not check or filter them.
                    @Suppress("UNCHECKED_CAST")
                    List(size) {
                        parcel.readParcelable<EntranceModel>(CardModel::class.java.classLoader)
                    } as List<EntranceModel>
                }
                val membership = if (parcel.readInt() == 0) {
                    null
                } else {
                    MembershipModel.CREATOR.createFromParcel(parcel)
                }
                return CardModel(
                    id = id,
                    state = state,
                    type = type,
                    shared = shared,
                    showQrCode = showQrCode,
                    mainUser = mainUser,
                    entrances = entrances,
                    membership = membership
                )
            }

            override fun newArray(size: Int): Array<CardModel?> = arrayOfNulls(size)
        }
    }
}
