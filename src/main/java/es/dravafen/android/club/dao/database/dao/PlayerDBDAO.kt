/*
 * Room access interface for the Player table. It can read every row or one row by playerId, count
 * rows, insert, delete and update PlayerModel entities. Room generates the implementation, and
 * every method here runs synchronously because none is suspend or returns an observable type.
 */
package es.dravafen.android.club.dao.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import es.dravafen.android.club.dao.model.PlayerModel

@Dao
interface PlayerDBDAO {

    @Query("SELECT * FROM Player")
    fun getAll(): MutableList<PlayerModel>

    @Query("SELECT COUNT(*) FROM Player")
    fun count(): Int

    @Query("SELECT * FROM Player WHERE playerId=:playerId")
    fun selectById(playerId: String?): PlayerModel

    /**
     * Uses Room's default conflict strategy, ABORT, so inserting a player whose primary key
     * already exists throws.
     */
    @Insert
    fun insertAll(vararg players: PlayerModel)

    @Delete
    fun deleteItems(vararg players: PlayerModel)

    @Query("DELETE FROM player")
    fun deleteAll()

    /**
     * Matches the row by primary key and returns how many rows changed, 0 when no stored player
     * matches.
     */
    @Update
    fun updateItem(player: PlayerModel): Int

}
