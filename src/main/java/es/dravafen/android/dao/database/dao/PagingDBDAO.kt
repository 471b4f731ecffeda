/*
 * Room data-access contract for feed_paging, where lookups go by paginationKey. getAll sorts by
 * that key in descending order, so if the column holds text, '9' comes before '10'.
 */
package es.dravafen.android.dao.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import es.dravafen.android.dao.model.ValenciaPaging

@Dao
interface PagingDBDAO {
    @Query("SELECT * FROM feed_paging WHERE paginationKey = :paginationKey")
    fun selectById(paginationKey: String): ValenciaPaging?

    @Query("SELECT * FROM feed_paging ORDER BY paginationKey DESC")
    fun getAll(): List<ValenciaPaging>

    /**
     * If the insert conflicts, the old row is replaced instead of the call failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg players: ValenciaPaging)

    @Delete
    fun deleteItems(vararg items: ValenciaPaging)

    @Query("SELECT count(*) FROM feed_paging")
    fun count(): Int

    @Query("DELETE FROM feed_paging")
    fun deleteAll()
}
