/*
 * Room data-access interface that stores ValenciaPaging records in the paging table, with
 * unordered reads, exact _id lookup, inserts that overwrite on conflict, deletes by primary key
 * and a row count.
 */
package es.dravafen.android.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import es.dravafen.android.base.paging.ValenciaPaging

@Suppress("unused")
@Dao
interface PagingDBDAO {
    @Query("SELECT * from paging")
    fun getAll(): List<ValenciaPaging>

    @Query("SELECT * FROM paging WHERE _id = :id")
    fun selectById(id: String): ValenciaPaging

    /**
     * REPLACE lets a record whose _id is already stored be saved again without a constraint error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg paging: ValenciaPaging)

    @Delete
    fun deleteItems(vararg paging: ValenciaPaging)

    @Query("DELETE FROM paging")
    fun deleteAll()

    @Query("SELECT COUNT(*) from paging")
    fun count(): Int
}
