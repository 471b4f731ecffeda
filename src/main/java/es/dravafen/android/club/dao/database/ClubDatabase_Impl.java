package es.dravafen.android.club.dao.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.s0.g_2;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import es.dravafen.android.club.dao.database.dao.PlayerDBDAO;
import es.dravafen.android.club.dao.database.dao.PlayerDBDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClubDatabase_Impl extends ClubDatabase {
  private volatile PlayerDBDAO _playerDBDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two hashes after the callback are checked against room_master_table on
    // open, to catch a schema change that has no matching migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.a(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.r("CREATE TABLE IF NOT EXISTS `player` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `played` TEXT, `goals` TEXT, `position` TEXT, `player` TEXT)");
        _db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper below. Any change to the
        // player table means changing both and raising the version.
        _db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b55336b2b02841a7d5ef536262a668b1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.r("DROP TABLE IF EXISTS `player`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the invalidation tracker is initialised and the callbacks run, so both see
        // the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        androidx.room.s0.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, g_2.a> _columnsPlayer = new HashMap<String, g_2.a>(6);
        _columnsPlayer.put("_id", new g_2.a("_id", "INTEGER", true, 1, null, 1));
        _columnsPlayer.put("number", new g_2.a("number", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("played", new g_2.a("played", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("goals", new g_2.a("goals", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("position", new g_2.a("position", "TEXT", false, 0, null, 1));
        _columnsPlayer.put("player", new g_2.a("player", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysPlayer = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesPlayer = new HashSet<g_2.d_2>(0);
        final g_2 _infoPlayer = new g_2("player", _columnsPlayer, _foreignKeysPlayer, _indicesPlayer);
        final g_2 _existingPlayer = g_2.a(_db, "player");
        // If the table found on disk differs from the expected description, validation fails and
        // the message shows both.
        if (! _infoPlayer.equals(_existingPlayer)) {
          return new RoomOpenHelper.ValidationResult(false, "player(es.dravafen.android.club.dao.model.PlayerModel).\n"
                  + " Expected:\n" + _infoPlayer + "\n"
                  + " Found:\n" + _existingPlayer);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b55336b2b02841a7d5ef536262a668b1", "fa12813ba85a39b17fa546550d09cd40");
    final SupportSQLiteOpenHelper.b_2 _sqliteConfig = SupportSQLiteOpenHelper.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    final SupportSQLiteOpenHelper _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only "player" is tracked. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "player");
  }

  @Override
  public void clearAllTables() {
    // This is blocking disk work and is rejected on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().b0();
    try {
      // The delete runs inside a transaction. The checkpoint and VACUUM run in finally, after the
      // transaction ends, because SQLite refuses VACUUM inside a transaction. They also run when
      // the delete throws.
      super.beginTransaction();
      _db.r("DELETE FROM `player`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.c0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.s0()) {
        _db.r("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlayerDBDAO.class, PlayerDBDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PlayerDBDAO playerDao() {
    // Double-checked creation. The volatile field makes the unlocked read see a fully built DAO.
    // The second check under the lock stops two threads from each creating one.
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
