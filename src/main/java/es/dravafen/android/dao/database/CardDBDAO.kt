/*
 * Room data access for table_cards, offering a bulk insert, a full read, and deletion of one card
 * or of all cards.
 */
package es.dravafen.android.dao.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import es.dravafen.android.dao.model.CardModel

@Dao
interface CardDBDAO {

    /**
     * A card whose primary key already exists overwrites the stored row instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cards: List<CardModel>)

    @Query("SELECT * FROM table_cards")
    fun getAll(): List<CardModel>

    @Delete
    fun delete(card: CardModel)

    @Query("DELETE FROM table_cards")
    fun deleteAll()
}
