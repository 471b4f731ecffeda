package es.dravafen.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The row of `player` (see ClubDatabase_Impl); PlayerDBDAO reads and writes it as a PlayerModel,
 * position and player as converter strings.
 */
@Entity(tableName = "player")
class PlayerDB(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Int,
    val number: String?,
    val played: String?,
    val goals: String?,
    val position: String?,
    val player: String?
)
