/*
 * Room data-access contract for the feed table. Room generates the implementation, and each method
 * here runs synchronously on the calling thread.
 */
package es.dravafen.android.dao.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import es.dravafen.android.dao.model.FeedItemModel

@Dao
interface FeedDBDAO {
    @Query("SELECT * FROM feed WHERE id = :id")
    fun selectById(id: String): FeedItemModel?

    @Query("SELECT * FROM feed")
    fun getAll(): List<FeedItemModel>

    /**
     * If an inserted row conflicts, the stored row is replaced instead of the batch failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg players: FeedItemModel)

    @Delete
    fun deleteItems(vararg items: FeedItemModel)

    /**
     * Rows are matched by primary key. The returned count is 0 when no stored row matches the
     * item.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateItem(item: FeedItemModel): Int

    @Query("SELECT count(*) FROM feed")
    fun count(): Int

    @Query("DELETE FROM feed")
    fun deleteAll()

    /**
     * With no WHERE clause, every stored row has occurrence blanked and likes set to 0, and other
     * columns are left as they were.
     */
    @Query("UPDATE feed SET occurrence = '', likes = 0")
    fun resetItemsLikes()
}
