/*
 * Implements the card database on Room. createOpenHelper builds the SQLite helper whose delegate
 * creates, validates and opens table_cards at schema version 7. createInvalidationTracker
 * registers that table for change notifications, and cardDao lazily creates one shared
 * CardDBDAO_Impl. clearAllTables empties the table inside a transaction and then compacts the
 * file.
 */
package es.dravafen.android.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import es.dravafen.android.database.dao.CardDBDAO;
import es.dravafen.android.database.dao.CardDBDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database over `table_cards`, schema version 7 (the table MIGRATION_6_7 creates, with the
 * columns CardDBDAO_Impl writes).
 */
public final class CardDatabase_Impl extends CardDatabase {
  /**
   * Volatile, so the double-checked creation in cardDao publishes a fully built DAO to other
   * threads.
   */
  private volatile CardDBDAO _cardDBDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 7 is the schema version. The two identical strings that close this delegate are the identity
    // hash Room compares with room_master_table, so a schema change needs a new version and a new
    // hash together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types follow CardDB: the Boolean show_qr_code is stored as INTEGER, and the
        // mainUser property lives in the user_verified column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_cards` (`id` TEXT NOT NULL, `state` TEXT, `type` TEXT, `shared` INTEGER, `show_qr_code` INTEGER, `user_verified` TEXT, `entrances` TEXT, `membership` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single master row stores the identity hash, so later opens can tell whether the file
        // matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ef5ba77732504413a55333e7a112ba6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_cards`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the invalidation tracker starts, because the tracker works on this database
        // handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected columns mirror createAllTables: only id is NOT NULL and has primary-key
        // position 1, and every other column is nullable with position 0.
        final HashMap<String, TableInfo.Column> _columnsCards = new HashMap<String, TableInfo.Column>(8);
        _columnsCards.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCards.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsCards.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsCards.put("shared", new TableInfo.Column("shared", "INTEGER", false, 0, null, 1));
        _columnsCards.put("show_qr_code", new TableInfo.Column("show_qr_code", "INTEGER", false, 0, null, 1));
        _columnsCards.put("user_verified", new TableInfo.Column("user_verified", "TEXT", false, 0, null, 1));
        _columnsCards.put("entrances", new TableInfo.Column("entrances", "TEXT", false, 0, null, 1));
        _columnsCards.put("membership", new TableInfo.Column("membership", "TEXT", false, 0, null, 1));
        final TableInfo _infoCards = new TableInfo("table_cards", _columnsCards, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCards = TableInfo.read(_db, "table_cards");
        // Any difference in columns, types, nullability or keys fails validation, and the message
        // shows the expected and found tables side by side.
        if (!_infoCards.equals(_existingCards)) {
          return new RoomOpenHelper.ValidationResult(false, "table_cards(es.dravafen.android.database.CardDB).\n"
                  + " Expected:\n" + _infoCards + "\n"
                  + " Found:\n" + _existingCards);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6ef5ba77732504413a55333e7a112ba6", "6ef5ba77732504413a55333e7a112ba6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_cards");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, so callers must run this on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_cards`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages into the main file
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is skipped when
      // the caller already holds one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CardDBDAO.class, CardDBDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CardDBDAO cardDao() {
    if (_cardDBDAO != null) {
      return _cardDBDAO;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both pass the first check still create
        // only one DAO.
        if(_cardDBDAO == null) {
          _cardDBDAO = new CardDBDAO_Impl(this);
        }
        return _cardDBDAO;
      }
    }
  }
}
