/*
 * Room data-access interface for the player table that returns rows sorted by _id and supports
 * exact-id lookup, update, insert with overwrite on key conflict, delete and count.
 */
package es.dravafen.android.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import es.dravafen.android.data.model.PlayerModel

@Suppress("unused")
@Dao
interface PlayerDBDAO {
    @Query("SELECT * FROM player ORDER BY _id")
    fun getAll(): List<PlayerModel>

    /**
     * Uses exact equality on _id, unlike the LIKE lookups in the feed and news DAOs.
     */
    @Query("SELECT * FROM player WHERE _id = :id")
    fun selectById(id: String): PlayerModel

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateItem(player: PlayerModel): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg news: PlayerModel)

    @Delete
    fun deleteItems(vararg news: PlayerModel)

    @Query("DELETE FROM player")
    fun deleteAll()

    @Query("SELECT COUNT(*) from player")
    fun count(): Int
}
