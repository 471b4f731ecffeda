package es.dravafen.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The row of `table_cards` (see MIGRATION_6_7 and CardDBDAO_Impl); CardDBDAO reads and writes it
 * as a CardModel, nested values as CardConverter strings.
 */
@Entity(tableName = "table_cards")
class CardDB(
    @PrimaryKey val id: String,
    val state: String?,
    val type: String?,
    val shared: Int?,
    @ColumnInfo(name = "show_qr_code") val showQrCode: Boolean?,
    @ColumnInfo(name = "user_verified") val mainUser: String?,
    val entrances: String?,
    val membership: String?
)
