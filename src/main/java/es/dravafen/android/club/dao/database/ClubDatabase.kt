/*
 * Builds one shared Room database named "Club" holding the PlayerModel entity table, reached
 * through playerDao. Callers go through getInstance, which creates the database on the first call
 * and returns that same instance on every later call.
 */
package es.dravafen.android.club.dao.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import es.dravafen.android.club.dao.database.converters.PlayerModelConverter
import es.dravafen.android.club.dao.database.dao.PlayerDBDAO
import es.dravafen.android.club.dao.model.PlayerModel

@Database(entities = [PlayerModel::class], version = 5, exportSchema = false)
@TypeConverters(PlayerModelConverter::class)
abstract class ClubDatabase : RoomDatabase() {

    abstract fun playerDao(): PlayerDBDAO

    companion object {
        private var sInstance: ClubDatabase? = null

        @Synchronized
        fun getInstance(context: Context): ClubDatabase {
            if (sInstance == null) {
                // With fallbackToDestructiveMigration, a change of the version number (5 here)
                // that has no migration makes Room drop and recreate the tables, so stored players
                // are lost.
                sInstance = Room.databaseBuilder(context.applicationContext,
                    ClubDatabase::class.java, "Club").fallbackToDestructiveMigration()
                    .build()
            }
            return sInstance as ClubDatabase
        }
    }
}
