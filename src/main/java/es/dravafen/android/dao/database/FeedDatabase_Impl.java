/*
 * Builds and opens the SQLite database behind FeedDatabase through Room, using four tables:
 * feed_items, paging, news_details and poll_items. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, opens and validates the schema. onOpen stores the database and
 * starts the invalidation tracker, which watches the same four tables. Each DAO accessor lazily
 * builds one implementation bound to this instance, and clearAllTables empties every table in one
 * transaction. Table names and columns are repeated in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so a schema change must touch
 * all of them together.
 */
package es.dravafen.android.dao.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import es.dravafen.android.dao.database.dao.FeedDBDAO;
import es.dravafen.android.dao.database.dao.FeedDBDAO_Impl;
import es.dravafen.android.dao.database.dao.NewsDBDAO;
import es.dravafen.android.dao.database.dao.NewsDBDAO_Impl;
import es.dravafen.android.dao.database.dao.PagingDBDAO;
import es.dravafen.android.dao.database.dao.PagingDBDAO_Impl;
import es.dravafen.android.dao.database.dao.PollDBDAO;
import es.dravafen.android.dao.database.dao.PollDBDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FeedDatabase_Impl extends FeedDatabase {
  /**
   * Each DAO field is volatile so the unlocked null check in its accessor sees a fully built
   * instance published by another thread. It stays null until its accessor is first called.
   */
  private volatile FeedDBDAO _feedDBDAO;

  private volatile NewsDBDAO _newsDBDAO;

  private volatile PagingDBDAO _pagingDBDAO;

  private volatile PollDBDAO _pollDBDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The context and file name come from Room's configuration, and all schema work happens in the
    // callback. The concrete helper is produced by the configured factory below.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets creation run on a file that already holds some of the tables without
        // failing. Only primary keys are declared, with no indices or foreign keys, which matches
        // the empty sets built in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_items` (`_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `source` TEXT, `timestamp` INTEGER NOT NULL, `column_like` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `paging` (`_id` TEXT NOT NULL, `previous` TEXT, `next` TEXT, `status` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_details` (`_id` TEXT NOT NULL, `cover` TEXT, `title` TEXT, `introduction` TEXT, `date` TEXT, `blocks` TEXT, `categories` TEXT, `subscriptions` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `poll_items` (`poll_uuid` TEXT NOT NULL, `answer_uuid` TEXT NOT NULL, `answers` TEXT, PRIMARY KEY(`poll_uuid`))");
        // The master row stores the same string passed as the first hash to RoomOpenHelper below.
        // On later opens the stored value is compared with that argument, so the two must stay
        // identical.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15acb80e0c3904e72174272419fb585d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The tables are dropped before the destructive-migration callbacks run, so listeners see
        // a database with all four tables gone.
        _db.execSQL("DROP TABLE IF EXISTS `feed_items`");
        _db.execSQL("DROP TABLE IF EXISTS `paging`");
        _db.execSQL("DROP TABLE IF EXISTS `news_details`");
        _db.execSQL("DROP TABLE IF EXISTS `poll_items`");
        // mCallbacks is null when no callbacks were registered, so each loop is guarded. Listeners
        // are called in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before user
        // callbacks run, so both work against the open database.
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
        // This runs before migrations and removes FTS sync triggers through DBUtil. onPostMigrate
        // adds nothing back.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFeedItems = new HashMap<String, TableInfo.Column>(5);
        // The arguments are name, SQL type, not-null flag and primary-key position. For example,
        // _id is not null at position 1, while source is nullable at position 0, meaning it is not
        // part of the key. Both match the create statement exactly.
        _columnsFeedItems.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsFeedItems.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsFeedItems.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsFeedItems.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsFeedItems.put("column_like", new TableInfo.Column("column_like", "INTEGER", true, 0, null, 1));
        // With empty foreign-key and index sets, an existing table that carries any index or
        // foreign key fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedItems = new TableInfo("feed_items", _columnsFeedItems, _foreignKeysFeedItems, _indicesFeedItems);
        final TableInfo _existingFeedItems = TableInfo.read(_db, "feed_items");
        if (!_infoFeedItems.equals(_existingFeedItems)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_items(es.dravafen.android.dao.model.FeedItemModel).\n"
                  + " Expected:\n" + _infoFeedItems + "\n"
                  + " Found:\n" + _existingFeedItems);
        }
        final HashMap<String, TableInfo.Column> _columnsPaging = new HashMap<String, TableInfo.Column>(4);
        _columnsPaging.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsPaging.put("previous", new TableInfo.Column("previous", "TEXT", false, 0, null, 1));
        _columnsPaging.put("next", new TableInfo.Column("next", "TEXT", false, 0, null, 1));
        _columnsPaging.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaging = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaging = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaging = new TableInfo("paging", _columnsPaging, _foreignKeysPaging, _indicesPaging);
        final TableInfo _existingPaging = TableInfo.read(_db, "paging");
        if (!_infoPaging.equals(_existingPaging)) {
          return new RoomOpenHelper.ValidationResult(false, "paging(es.dravafen.android.dao.model.ValenciaPaging).\n"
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
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsDetails = new TableInfo("news_details", _columnsNewsDetails, _foreignKeysNewsDetails, _indicesNewsDetails);
        final TableInfo _existingNewsDetails = TableInfo.read(_db, "news_details");
        if (!_infoNewsDetails.equals(_existingNewsDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "news_details(es.dravafen.android.dao.model.FeedNewsModel).\n"
                  + " Expected:\n" + _infoNewsDetails + "\n"
                  + " Found:\n" + _existingNewsDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsPollItems = new HashMap<String, TableInfo.Column>(3);
        _columnsPollItems.put("poll_uuid", new TableInfo.Column("poll_uuid", "TEXT", true, 1, null, 1));
        // answer_uuid is not null but is outside the key. In a file where it was nullable, equals
        // would fail and opening would fail with the message below.
        _columnsPollItems.put("answer_uuid", new TableInfo.Column("answer_uuid", "TEXT", true, 0, null, 1));
        _columnsPollItems.put("answers", new TableInfo.Column("answers", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPollItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPollItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPollItems = new TableInfo("poll_items", _columnsPollItems, _foreignKeysPollItems, _indicesPollItems);
        final TableInfo _existingPollItems = TableInfo.read(_db, "poll_items");
        if (!_infoPollItems.equals(_existingPollItems)) {
          return new RoomOpenHelper.ValidationResult(false, "poll_items(es.dravafen.android.dao.model.PollDBModel).\n"
                  + " Expected:\n" + _infoPollItems + "\n"
                  + " Found:\n" + _existingPollItems);
        }
        // This is reached only when all four tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "15acb80e0c3904e72174272419fb585d", "623cb489672d4f92d7beccbcf93b1824"));
    // Creating the helper does not open the file. Opening happens on the first getWritableDatabase
    // or getReadableDatabase call.
    final SupportSQLiteOpenHelper _sqliteOpenHelper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _sqliteOpenHelper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and the tracker watches only
    // the four listed tables. Writes to those tables notify observers registered with it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed_items","paging","news_details","poll_items");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, because the deletes, checkpoint and VACUUM below
    // run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failure part way through leaves every table
      // unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feed_items`");
      _db.execSQL("DELETE FROM `paging`");
      _db.execSQL("DELETE FROM `news_details`");
      _db.execSQL("DELETE FROM `poll_items`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes pending pages back to the main
      // file. The cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller still holds an
      // outer one. In that case the freed space is not reclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so Room can
    // check that the required converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FeedDBDAO.class, FeedDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PollDBDAO.class, PollDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PagingDBDAO.class, PagingDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewsDBDAO.class, NewsDBDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public FeedDBDAO feedDao() {
    // This uses double-checked locking. The fast path skips the lock once the DAO exists, and the
    // second null check inside the lock stops two threads from each building an instance.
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
  public NewsDBDAO newsDao() {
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
  public PagingDBDAO pagingDao() {
    if (_pagingDBDAO != null) {
      return _pagingDBDAO;
    } else {
      synchronized(this) {
        // All four accessors lock on this database object, so first calls to different DAOs from
        // different threads briefly wait on one another.
        if(_pagingDBDAO == null) {
          _pagingDBDAO = new PagingDBDAO_Impl(this);
        }
        return _pagingDBDAO;
      }
    }
  }

  @Override
  public PollDBDAO pollDao() {
    if (_pollDBDAO != null) {
      return _pollDBDAO;
    } else {
      synchronized(this) {
        // As with the other accessors, only one PollDBDAO_Impl is ever created for this database
        // instance, and every later call returns it.
        if(_pollDBDAO == null) {
          _pollDBDAO = new PollDBDAO_Impl(this);
        }
        return _pollDBDAO;
      }
    }
  }
}
