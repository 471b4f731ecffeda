/*
 * Room data-access interface for poll_items that reads all rows without ordering and looks a poll
 * up by its poll_uuid column; it also inserts with overwrite, deletes by primary key, wipes and
 * counts.
 */
package es.dravafen.android.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import es.dravafen.android.data.model.PollDBModel

@Suppress("unused")
@Dao
interface PollDBDAO {
    @Query("SELECT * FROM poll_items")
    fun getAll(): List<PollDBModel>

    /**
     * REPLACE overwrites any stored poll that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg pollDBModels: PollDBModel)

    @Query("SELECT * FROM poll_items WHERE poll_uuid = :uuid")
    fun selectById(uuid: String): PollDBModel

    @Delete
    fun deleteItems(vararg pollDBModels: PollDBModel)

    @Query("DELETE FROM poll_items")
    fun deleteAll()

    @Query("SELECT COUNT(*) FROM poll_items")
    fun count(): Int
}
