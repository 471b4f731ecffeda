/*
 * Lazily builds one shared RoomDatabase named Feed and hands out the DAOs for feeds, news, polls
 * and paging. No migrations are registered, so a version upgrade drops and recreates the tables
 * and loses the stored rows.
 */
package es.dravafen.android.dao.database

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import es.dravafen.android.dao.database.dao.FeedDBDAO
import es.dravafen.android.dao.database.dao.NewsDBDAO
import es.dravafen.android.dao.database.dao.PagingDBDAO
import es.dravafen.android.dao.database.dao.PollDBDAO

abstract class FeedDatabase : RoomDatabase() {

    abstract fun feedDao(): FeedDBDAO
    abstract fun newsDao(): NewsDBDAO
    abstract fun pollDao(): PollDBDAO
    abstract fun pagingDao(): PagingDBDAO

    companion object {
        private lateinit var sInstance: FeedDatabase

        /**
         * Synchronized together with the lateinit check, so the builder runs at most once per
         * process.
         */
        @Synchronized
        fun getInstance(context: Context): FeedDatabase {
            if (!::sInstance.isInitialized) {
                sInstance = Room.databaseBuilder(context.applicationContext, FeedDatabase::class.java, "Feed")
                        .fallbackToDestructiveMigration()
                        .build()
            }
            return sInstance
        }
    }
}
