/*
 * Implements the Room database that holds the single `player` table. createOpenHelper wraps a
 * RoomOpenHelper delegate in the configured SQLite open-helper factory. The delegate creates the
 * schema on first open, checks an existing file's table against the expected columns, and forwards
 * create, open and destructive-migration events to any registered callbacks. The invalidation
 * tracker watches `player` so observers learn of writes. playerDao lazily hands out one shared
 * DAO, and clearAllTables empties the table inside a transaction and then compacts the file.
 */
package es.dravafen.android.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import es.dravafen.android.database.dao.PlayerDBDAO;
import es.dravafen.android.database.dao.PlayerDBDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClubDatabase_Impl extends ClubDatabase {
  /**
   * Marked volatile so the lazy initialisation in playerDao, which checks twice, makes a fully
   * built DAO visible to other threads.
   */
  private volatile PlayerDBDAO _playerDBDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. The two strings after the delegate are
    // the identity hash and the legacy hash that RoomOpenHelper checks against the one stored in
    // the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `player` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `played` TEXT, `goals` TEXT, `position` TEXT, `player` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the fixed row with id 42 so a later open can compare it.
        // INSERT OR REPLACE keeps this to a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b55336b2b02841a7d5ef536262a668b1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only during a destructive migration. Every player row is lost, and each registered
        // callback is then told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `player`");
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
        // mDatabase is assigned and the invalidation tracker is set up before any callback runs,
        // so a callback that queries or observes already has a working database.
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
        // Drops any full-text-search sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlayer = new HashMap<String, TableInfo.Column>(6);
        // The Column arguments are name, type, notNull, primary-key position, default value and
        // created-from. `_id` is NOT NULL and is key column 1. The other five columns are nullable
        // TEXT outside the key.
        _columnsPlayer.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsPlayer.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("played", new TableInfo.Column("played", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("goals", new TableInfo.Column("goals", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("player", new TableInfo.Column("player", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayer = new TableInfo("player", _columnsPlayer, _foreignKeysPlayer, _indicesPlayer);
        // Reads the table as it actually exists in the file. Any difference in columns, types,
        // nullability, key, foreign keys or indices fails validation, and the message shows both
        // the expected and the found shape.
        final TableInfo _existingPlayer = TableInfo.read(_db, "player");
        if (! _infoPlayer.equals(_existingPlayer)) {
          return new RoomOpenHelper.ValidationResult(false, "player(es.dravafen.android.data.model.PlayerModel).\n"
                  + " Expected:\n" + _infoPlayer + "\n"
                  + " Found:\n" + _existingPlayer);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b55336b2b02841a7d5ef536262a668b1", "fa12813ba85a39b17fa546550d09cd40");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `player` is tracked, because there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "player");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because this method blocks on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `player`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction has ended so the deletion is written from the
      // WAL into the main file. VACUUM runs only when no outer transaction is still open, because
      // SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // PlayerDBDAO_Impl reports an empty list, so this map asks for no converters to be supplied
    // from outside.
    _typeConvertersMap.put(PlayerDBDAO.class, PlayerDBDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PlayerDBDAO playerDao() {
    // The fast path needs no lock. The check repeated inside synchronized makes sure only one
    // PlayerDBDAO_Impl is created when several threads race.
    if (_playerDBDAO != null) {
      return _playerDBDAO;
    } else {
      synchronized(this) {
        if(_playerDBDAO == null) {
          _playerDBDAO = new PlayerDBDAO_Impl(this);
        }
        return _playerDBDAO;
      }
    }
  }
}
