/*
 * Room data-access interface for table_cards: bulk insert that overwrites rows with an existing
 * primary key, delete of one row by primary key, wipe, and unordered full read.
 */
package es.dravafen.android.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import es.dravafen.android.data.model.CardModel

@Suppress("unused")
@Dao
interface CardDBDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cards: List<CardModel>)

    @Delete
    fun delete(card: CardModel)

    @Query("DELETE FROM table_cards")
    fun deleteAll()

    @Query("SELECT * FROM table_cards")
    fun getAll(): List<CardModel>
}
