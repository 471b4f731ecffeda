/*
 * Room data-access interface for feed_items that reads all rows newest first by timestamp, and
 * inserts, updates or deletes items matched on the entity's primary key.
 */
package es.dravafen.android.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import es.dravafen.android.data.model.FeedItemModel

@Suppress("unused")
@Dao
interface FeedDBDAO {
    @Query("SELECT * FROM feed_items ORDER BY timestamp DESC")
    fun getAll(): List<FeedItemModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg item: FeedItemModel)

    @Query("SELECT * FROM feed_items WHERE _id LIKE :id LIMIT 1")
    fun selectById(id: String): FeedItemModel

    /**
     * Returns how many rows matched the item's primary key, so 0 means that row was not stored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateItem(feedItem: FeedItemModel): Int

    @Delete
    fun deleteItems(vararg item: FeedItemModel)

    @Query("DELETE FROM feed_items")
    fun deleteAll()

    /**
     * Sets the like column to 0 on every row in one statement and leaves all other columns as they
     * are.
     */
    @Query("UPDATE feed_items SET column_like=0")
    fun resetItemsLikes()

    @Query("SELECT COUNT(*) FROM feed_items")
    fun count(): Int
}
