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
    @Query("SELECT * from polls ORDER BY timestamp DESC")
    fun getAll(): List<PollDBModel>

    /**
     * Replace mode overwrites rows sharing a primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg pollDBModels: PollDBModel)

    /**
     * LIKE makes % and _ in uuid wildcards; LIMIT 1 keeps the first match.
     */
    @Query("SELECT * FROM polls WHERE uuid LIKE :uuid LIMIT 1")
    fun selectById(uuid: String): PollDBModel

    @Delete
    fun deleteItems(vararg pollDBModels: PollDBModel)

    @Query("DELETE FROM polls")
    fun deleteAll()

    @Query("SELECT COUNT(*) from polls")
    fun count(): Int
}
