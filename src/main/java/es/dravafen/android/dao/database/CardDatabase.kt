/*
 * Holds the single Room database file, named Card, that stores CardModel rows, with CardConverter
 * handling the JSON columns. getInstance builds it lazily once. Opening a schema 6 file runs
 * MIGRATION_6_7, and any other version without a path is wiped and recreated.
 */
package es.dravafen.android.dao.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import es.dravafen.android.dao.converter.CardConverter
import es.dravafen.android.dao.model.CardModel

@Database(entities = [CardModel::class], version = 7, exportSchema = false)
@TypeConverters(CardConverter::class)
abstract class CardDatabase : RoomDatabase() {

    abstract fun cardDao(): CardDBDAO

    companion object {
        private lateinit var sInstance: CardDatabase

        /**
         * Creates table_cards and then drops the card table without copying its rows. The columns
         * here must match the CardModel entity, or Room's schema check after the migration fails.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `table_cards` (`id` TEXT NOT NULL, " +
                                "`state` TEXT, `type` TEXT, `entrances` TEXT, " +
                                "`user_verified` TEXT, `shared` INTEGER, `membership` TEXT, PRIMARY KEY(`id`))"
                )
                database.execSQL("DROP TABLE `card`")
            }
        }

        /**
         * Synchronized, so concurrent first calls build only one instance. Passing the application
         * context keeps the database from holding an Activity.
         */
        @Synchronized
        fun getInstance(context: Context): CardDatabase {
            if (!::sInstance.isInitialized) {
                sInstance = Room.databaseBuilder(context.applicationContext, CardDatabase::class.java, "Card")
                        .addMigrations(MIGRATION_6_7)
                        .fallbackToDestructiveMigration()
                        .build()
            }
            return sInstance
        }
    }
}
