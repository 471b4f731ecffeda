package es.dravafen.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The row of `poll_items` (see FeedDatabase_Impl); PollDBDAO reads and writes it as a PollDBModel.
 */
@Entity(tableName = "poll_items")
class FeedPollDB(
    @PrimaryKey @ColumnInfo(name = "poll_uuid") val pollUuid: String,
    @ColumnInfo(name = "answer_uuid") val answerUuid: String,
    val answers: String?
)
