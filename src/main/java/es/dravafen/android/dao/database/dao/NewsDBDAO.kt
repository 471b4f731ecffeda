/*
 * Room data-access contract for the feed_news table. getAll returns rows sorted by publishDate,
 * descending, and every call blocks the caller until the database work ends.
 */
package es.dravafen.android.dao.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import es.dravafen.android.dao.model.FeedNewsModel

@Dao
interface NewsDBDAO {
    @Query("SELECT * FROM feed_news WHERE id = :id")
    fun selectById(id: String): FeedNewsModel?

    @Query("SELECT * FROM feed_news ORDER BY publishDate DESC")
    fun getAll(): List<FeedNewsModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg players: FeedNewsModel)

    @Delete
    fun deleteItems(vararg items: FeedNewsModel)

    /**
     * Rows are matched by primary key. The return value is how many rows changed, so 0 means the
     * item was not stored yet.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateItem(item: FeedNewsModel): Int

    @Query("SELECT count(*) FROM feed_news")
    fun count(): Int

    @Query("DELETE FROM feed_news")
    fun deleteAll()
}
