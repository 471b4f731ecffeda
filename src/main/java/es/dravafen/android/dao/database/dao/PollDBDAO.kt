/*
 * Room data-access contract for feed_polls. getAll lists rows by localCreationDateTime,
 * descending. With no update method, insertAll's REPLACE is the only method here that overwrites a
 * stored row.
 */
package es.dravafen.android.dao.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import es.dravafen.android.dao.model.PollDBModel

@Dao
interface PollDBDAO {
    @Query("SELECT * FROM feed_polls WHERE id = :id")
    fun selectById(id: String): PollDBModel?

    @Query("SELECT * FROM feed_polls ORDER BY localCreationDateTime DESC")
    fun getAll(): List<PollDBModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg items: PollDBModel)

    @Delete
    fun deleteItems(vararg items: PollDBModel)

    /**
     * Empties the table in one statement, after which count returns 0.
     */
    @Query("DELETE FROM feed_polls")
    fun deleteAll()

    @Query("SELECT count(*) FROM feed_polls")
    fun count(): Int
}
