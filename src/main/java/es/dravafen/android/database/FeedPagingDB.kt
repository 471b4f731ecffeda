package es.dravafen.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The row of `paging` (see FeedDatabase_Impl); PagingDBDAO reads and writes it as a ValenciaPaging.
 */
@Entity(tableName = "paging")
class FeedPagingDB(
    @PrimaryKey @ColumnInfo(name = "_id") val id: String,
    val previous: String?,
    val next: String?,
    val status: String?
)
