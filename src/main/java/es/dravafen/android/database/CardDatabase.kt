/*
 * Opens the single Room database file named "Card", which holds CardDB rows and exposes them
 * through cardDao. The first getInstance call builds it, and later calls reuse that object. An
 * upgrade from version 6 runs MIGRATION_6_7, while any other version gap makes Room recreate the
 * schema and lose the stored rows.
 */
package es.dravafen.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import es.dravafen.android.database.converters.CardConverter
import es.dravafen.android.database.dao.CardDBDAO

@Database(entities = [CardDB::class], version = 7, exportSchema = false)
@TypeConverters(CardConverter::class)
abstract class CardDatabase: RoomDatabase() {
    abstract fun cardDao() : CardDBDAO

    companion object {
        private var sInstance: CardDatabase? = null

        /**
         * Builds `table_cards` for schema version 7 and drops the older `card` table without
         * copying its rows across. The column names, types and nullability must match what Room
         * derives from CardDB, or Room rejects the migrated schema when the database opens.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `table_cards` " +
                            "(`id` TEXT NOT NULL, " +
                            "`state` TEXT, " +
                            "`type` TEXT, " +
                            "`entrances` TEXT, " +
                            "`user_verified` TEXT, " +
                            "`shared` INTEGER, " +
                            "`membership` TEXT, " +
                            "PRIMARY KEY(`id`))"
                )
                database.execSQL("DROP TABLE `card`")
            }
        }

        @Synchronized
        fun getInstance(context: Context): CardDatabase {
            if (sInstance == null) {
                sInstance = Room.databaseBuilder(
                    context.applicationContext,
                    CardDatabase::class.java,
                    "Card")
                    .addMigrations(MIGRATION_6_7)
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return sInstance!!
        }
    }
}
