/*
 * Room data-access interface for news_details that lists rows newest first by date, looks one up
 * by _id, and inserts, updates or deletes entries matched on primary key, with inserts overwriting
 * existing rows.
 */
package es.dravafen.android.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import es.dravafen.android.data.model.FeedNewsModel

@Suppress("unused")
@Dao
interface NewsDBDAO {
    @Query("SELECT * FROM news_details ORDER BY date DESC")
    fun getAll(): List<FeedNewsModel>

    @Query("SELECT * FROM news_details WHERE _id LIKE :id LIMIT 1")
    fun selectById(id: String): FeedNewsModel

    /**
     * Returns the number of rows updated; 0 means no row has that primary key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateItem(news: FeedNewsModel): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg news: FeedNewsModel)

    @Delete
    fun deleteItems(vararg news: FeedNewsModel)

    @Query("DELETE FROM news_details")
    fun deleteAll()

    @Query("SELECT COUNT(*) FROM news_details")
    fun count(): Int
}
