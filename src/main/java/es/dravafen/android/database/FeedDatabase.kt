/*
 * Holds the feed's news, poll and paging rows in one Room database named "Feed", with a DAO for
 * each area plus feedDao. The registered converters turn list, map, subscription and poll-answer
 * fields into JSON strings before storage. getInstance builds the database lazily once and returns
 * the same object afterwards.
 */
package es.dravafen.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import es.dravafen.android.database.converters.FeedSubscriptionConverter
import es.dravafen.android.database.converters.HashMapConverter
import es.dravafen.android.database.converters.NewsBlocksListConverter
import es.dravafen.android.database.converters.NewsCategoriesListConverter
import es.dravafen.android.database.converters.PollAnswerModelConverter
import es.dravafen.android.database.dao.FeedDBDAO
import es.dravafen.android.database.dao.NewsDBDAO
import es.dravafen.android.database.dao.PagingDBDAO
import es.dravafen.android.database.dao.PollDBDAO

@Database(entities = [FeedNewsDB::class, FeedPollDB::class, FeedPagingDB::class], version = 6, exportSchema = false)
@TypeConverters(NewsCategoriesListConverter::class, NewsBlocksListConverter::class, FeedSubscriptionConverter::class, HashMapConverter::class, PollAnswerModelConverter::class)
abstract class FeedDatabase: RoomDatabase() {
    abstract fun feedDao() : FeedDBDAO
    abstract fun newsDao() : NewsDBDAO
    abstract fun pollDao() : PollDBDAO
    abstract fun pagingDao() : PagingDBDAO

    companion object {
        private var sInstance: FeedDatabase? = null

        @Synchronized
        fun getInstance(context: Context): FeedDatabase {
            if (sInstance == null) {
                // No migrations are added, so moving from version 6 to any other version makes
                // Room drop and recreate every table, and cached feed data is lost.
                sInstance = Room.databaseBuilder(
                    context.applicationContext,
                    FeedDatabase::class.java,
                    "Feed")
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return sInstance!!
        }
    }
}
