package es.dravafen.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The row of `news_details` (see FeedDatabase_Impl); NewsDBDAO reads and writes it as a
 * FeedNewsModel, nested values as converter strings.
 */
@Entity(tableName = "news_details")
class FeedNewsDB(
    @PrimaryKey @ColumnInfo(name = "_id") val id: String,
    val cover: String?,
    val title: String?,
    val introduction: String?,
    val date: String?,
    val blocks: String?,
    val categories: String?,
    val subscriptions: String?
)
