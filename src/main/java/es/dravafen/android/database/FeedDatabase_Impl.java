/*
 * Creates and opens the SQLite store for four tables (feed_items, paging, news_details,
 * poll_items) at schema version 8, and hands out one lazily created DAO for each. createOpenHelper
 * wraps a RoomOpenHelper delegate whose callbacks create, drop, open and validate the schema. The
 * SQLite helper factory from the configuration then owns the file and routes its lifecycle events
 * into that delegate. On open, the delegate stores the database handle and starts the invalidation
 * tracker from createInvalidationTracker, which watches the same four tables. The four volatile
 * DAO fields are shared across threads, and each is filled once under the instance lock.
 */
package es.dravafen.android.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import es.dravafen.android.database.dao.FeedDBDAO;
import es.dravafen.android.database.dao.FeedDBDAO_Impl;
import es.dravafen.android.database.dao.NewsDBDAO;
import es.dravafen.android.database.dao.NewsDBDAO_Impl;
import es.dravafen.android.database.dao.PagingDBDAO;
import es.dravafen.android.database.dao.PagingDBDAO_Impl;
import es.dravafen.android.database.dao.PollDBDAO;
import es.dravafen.android.database.dao.PollDBDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FeedDatabase_Impl extends FeedDatabase {
  /**
   * Cached DAO instance. It is volatile so that the unlocked null check in the accessor sees a
   * fully constructed object published by another thread.
   */
  private volatile FeedDBDAO _feedDBDAO;

  private volatile PagingDBDAO _pagingDBDAO;

  private volatile NewsDBDAO _newsDBDAO;

  private volatile PollDBDAO _pollDBDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // RoomOpenHelper compares version 8 with the version stored in the file to choose between
    // creating, migrating or destructively recreating the schema.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Columns declared NOT NULL here must match the notNull=true entries in onValidateSchema,
        // or opening fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `feed_items` (`_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `source` TEXT, `timestamp` INTEGER NOT NULL, `column_like` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `paging` (`_id` TEXT NOT NULL, `previous` TEXT, `next` TEXT, `status` TEXT, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `news_details` (`_id` TEXT NOT NULL, `cover` TEXT, `title` TEXT, `introduction` TEXT, `date` TEXT, `blocks` TEXT, `categories` TEXT, `subscriptions` TEXT, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `poll_items` (`poll_uuid` TEXT NOT NULL, `answer_uuid` TEXT NOT NULL, `answers` TEXT, PRIMARY KEY(`poll_uuid`))");
        // Row 42 of room_master_table holds the identity hash. It must equal the first hash string
        // passed to RoomOpenHelper below, so a schema change needs both literals changed together.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15acb80e0c3904e72174272419fb585d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the four entity tables are dropped; room_master_table is kept, and the tables are
        // recreated afterwards through createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `feed_items`");
        db.execSQL("DROP TABLE IF EXISTS `paging`");
        db.execSQL("DROP TABLE IF EXISTS `news_details`");
        db.execSQL("DROP TABLE IF EXISTS `poll_items`");
        // Registered callbacks are told that the stored data was wiped; a null list means none are
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored before the tracker starts, since tracker setup and later DAO
        // queries go through mDatabase.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Sync triggers for full-text search tables are dropped before any migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape of feed_items. Each Column gives the name, declared type, notNull,
        // primary-key position (1 for _id, 0 for the rest) and default (none); the final 1 marks
        // the column as coming from an entity definition.
        final HashMap<String, TableInfo.Column> _columnsFeedItems = new HashMap<String, TableInfo.Column>(5);
        _columnsFeedItems.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsFeedItems.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsFeedItems.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsFeedItems.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsFeedItems.put("column_like", new TableInfo.Column("column_like", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysFeedItems = new HashSet<>(0);
        final HashSet _indicesFeedItems = new HashSet<>(0);
        final TableInfo _infoFeedItems = new TableInfo("feed_items", _columnsFeedItems, _foreignKeysFeedItems, _indicesFeedItems);
        // TableInfo.read inspects the live table, and equality compares columns, foreign keys and
        // indices. For example, if source were NOT NULL on disk, this check would fail because the
        // expected notNull is false.
        final TableInfo _existingFeedItems = TableInfo.read(db, "feed_items");
        if (!_infoFeedItems.equals(_existingFeedItems)) {
          // The check returns at the first mismatch, so later tables are not examined. The message
          // names the table and its model class and prints both shapes.
          return new RoomOpenHelper.ValidationResult(false, "feed_items(es.dravafen.android.data.model.FeedItemModel).\n"
                  + " Expected:\n" + _infoFeedItems + "\n"
                  + " Found:\n" + _existingFeedItems);
        }
        final HashMap<String, TableInfo.Column> _columnsPaging = new HashMap<String, TableInfo.Column>(4);
        _columnsPaging.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsPaging.put("previous", new TableInfo.Column("previous", "TEXT", false, 0, null, 1));
        _columnsPaging.put("next", new TableInfo.Column("next", "TEXT", false, 0, null, 1));
        _columnsPaging.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPaging = new HashSet<>(0);
        final HashSet _indicesPaging = new HashSet<>(0);
        final TableInfo _infoPaging = new TableInfo("paging", _columnsPaging, _foreignKeysPaging, _indicesPaging);
        final TableInfo _existingPaging = TableInfo.read(db, "paging");
        if (!_infoPaging.equals(_existingPaging)) {
          return new RoomOpenHelper.ValidationResult(false, "paging(es.dravafen.android.base.paging.ValenciaPaging).\n"
                  + " Expected:\n" + _infoPaging + "\n"
                  + " Found:\n" + _existingPaging);
        }
        final HashMap<String, TableInfo.Column> _columnsNewsDetails = new HashMap<String, TableInfo.Column>(8);
        _columnsNewsDetails.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsNewsDetails.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("blocks", new TableInfo.Column("blocks", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("subscriptions", new TableInfo.Column("subscriptions", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysNewsDetails = new HashSet<>(0);
        final HashSet _indicesNewsDetails = new HashSet<>(0);
        final TableInfo _infoNewsDetails = new TableInfo("news_details", _columnsNewsDetails, _foreignKeysNewsDetails, _indicesNewsDetails);
        final TableInfo _existingNewsDetails = TableInfo.read(db, "news_details");
        if (!_infoNewsDetails.equals(_existingNewsDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "news_details(es.dravafen.android.data.model.FeedNewsModel).\n"
                  + " Expected:\n" + _infoNewsDetails + "\n"
                  + " Found:\n" + _existingNewsDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsPollItems = new HashMap<String, TableInfo.Column>(3);
        _columnsPollItems.put("poll_uuid", new TableInfo.Column("poll_uuid", "TEXT", true, 1, null, 1));
        _columnsPollItems.put("answer_uuid", new TableInfo.Column("answer_uuid", "TEXT", true, 0, null, 1));
        _columnsPollItems.put("answers", new TableInfo.Column("answers", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPollItems = new HashSet<>(0);
        final HashSet _indicesPollItems = new HashSet<>(0);
        final TableInfo _infoPollItems = new TableInfo("poll_items", _columnsPollItems, _foreignKeysPollItems, _indicesPollItems);
        final TableInfo _existingPollItems = TableInfo.read(db, "poll_items");
        if (!_infoPollItems.equals(_existingPollItems)) {
          return new RoomOpenHelper.ValidationResult(false, "poll_items(es.dravafen.android.data.model.PollDBModel).\n"
                  + " Expected:\n" + _infoPollItems + "\n"
                  + " Found:\n" + _existingPollItems);
        }
        // All four tables matched, so opening proceeds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "15acb80e0c3904e72174272419fb585d", "623cb489672d4f92d7beccbcf93b1824");
    // The RoomOpenHelper is installed as the SQLite callback, so create, upgrade and open events
    // from the factory-built helper reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to these four tables are tracked so that observers of queries on them are notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed_items","paging","news_details","poll_items");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction: either every table is emptied or, if one throws,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feed_items`");
      _db.execSQL("DELETE FROM `paging`");
      _db.execSQL("DELETE FROM `news_details`");
      _db.execSQL("DELETE FROM `poll_items`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the commit, a full WAL checkpoint moves the changes into the main file. VACUUM then
      // compacts it, but only when no outer transaction is open, because SQLite refuses VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is mapped to the converter classes its implementation reports as
    // required, so Room can check them against the converters supplied in the configuration.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FeedDBDAO.class, FeedDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PollDBDAO.class, PollDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PagingDBDAO.class, PagingDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewsDBDAO.class, NewsDBDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and getAutoMigrations supplies none, so schema
    // upgrades depend only on migrations given in the configuration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList() with no arguments returns an empty fixed-size list.
    return Arrays.asList();
  }

  @Override
  public FeedDBDAO feedDao() {
    // Double-checked locking. The fast path reads the volatile field without locking, and the
    // second null check inside synchronized(this) stops two threads that both saw null from
    // building two instances.
    if (_feedDBDAO != null) {
      return _feedDBDAO;
    } else {
      synchronized(this) {
        if(_feedDBDAO == null) {
          _feedDBDAO = new FeedDBDAO_Impl(this);
        }
        return _feedDBDAO;
      }
    }
  }

  @Override
  public PagingDBDAO pagingDao() {
    // Same double-checked pattern as feedDao, applied to the paging DAO.
    if (_pagingDBDAO != null) {
      return _pagingDBDAO;
    } else {
      synchronized(this) {
        if(_pagingDBDAO == null) {
          _pagingDBDAO = new PagingDBDAO_Impl(this);
        }
        return _pagingDBDAO;
      }
    }
  }

  @Override
  public NewsDBDAO newsDao() {
    // Same double-checked pattern as feedDao, applied to the news DAO.
    if (_newsDBDAO != null) {
      return _newsDBDAO;
    } else {
      synchronized(this) {
        if(_newsDBDAO == null) {
          _newsDBDAO = new NewsDBDAO_Impl(this);
        }
        return _newsDBDAO;
      }
    }
  }

  @Override
  public PollDBDAO pollDao() {
    // Same double-checked pattern as feedDao, applied to the poll DAO.
    if (_pollDBDAO != null) {
      return _pollDBDAO;
    } else {
      synchronized(this) {
        if(_pollDBDAO == null) {
          _pollDBDAO = new PollDBDAO_Impl(this);
        }
        return _pollDBDAO;
      }
    }
  }
}
