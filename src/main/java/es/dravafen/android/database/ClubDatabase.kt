/*
 * Provides one shared Room database named "Club" for PlayerDB rows, reached through playerDao,
 * with position and player-info fields stored as JSON text by the listed converters. No migrations
 * are registered, so any version change rebuilds the tables empty.
 */
package es.dravafen.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import es.dravafen.android.database.converters.PlayerInfoModelConverter
import es.dravafen.android.database.converters.PositionModelConverter
import es.dravafen.android.database.dao.PlayerDBDAO

@Database(entities = [PlayerDB::class], version = 6, exportSchema = false)
@TypeConverters(PositionModelConverter::class, PlayerInfoModelConverter::class)
abstract class ClubDatabase: RoomDatabase() {
    abstract fun playerDao() : PlayerDBDAO

    companion object {
        private var sInstance: ClubDatabase? = null

        @Synchronized
        fun getInstance(context: Context): ClubDatabase {
            if (sInstance == null) {
                sInstance = Room.databaseBuilder(
                    context.applicationContext,
                    ClubDatabase::class.java,
                    "Club")
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return sInstance!!
        }
    }
}
