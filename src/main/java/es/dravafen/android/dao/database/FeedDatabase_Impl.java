package es.dravafen.android.dao.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.s0.g_2;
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

/**
 * Room database holding four tables. Each DAO is created lazily and at most once per instance of
 * this class.
 */
@SuppressWarnings("unchecked")
public final class FeedDatabase_Impl extends FeedDatabase {
  /**
   * Volatile so that the unlocked null check in the getter sees a fully constructed DAO.
   */
  private volatile FeedDBDAO _feedDBDAO;

  private volatile NewsDBDAO _newsDBDAO;

  private volatile PagingDBDAO _pagingDBDAO;

  private volatile PollDBDAO _pollDBDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.b_2 _helper = SupportSQLiteOpenHelper.b_2.a(configuration.b).c(configuration.c)
        .b(new RoomOpenHelper(configuration, new RoomOpenHelper.a(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must match the expected entries in onValidateSchema,
        // or every open fails validation.
        _db.r("CREATE TABLE IF NOT EXISTS `feed_items` (`_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `source` TEXT, `timestamp` INTEGER NOT NULL, `column_like` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `paging` (`_id` TEXT NOT NULL, `previous` TEXT, `next` TEXT, `status` TEXT, PRIMARY KEY(`_id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `news_details` (`_id` TEXT NOT NULL, `cover` TEXT, `title` TEXT, `introduction` TEXT, `date` TEXT, `blocks` TEXT, `categories` TEXT, `subscriptions` TEXT, PRIMARY KEY(`_id`))");
        _db.r("CREATE TABLE IF NOT EXISTS `poll_items` (`poll_uuid` TEXT NOT NULL, `answer_uuid` TEXT NOT NULL, `answers` TEXT, PRIMARY KEY(`poll_uuid`))");
        _db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps a single row here. The hash must stay identical to the first
        // string passed to the helper after the callbacks.
        _db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15acb80e0c3904e72174272419fb585d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Callbacks run only after all four tables are gone.
        _db.r("DROP TABLE IF EXISTS `feed_items`");
        _db.r("DROP TABLE IF EXISTS `paging`");
        _db.r("DROP TABLE IF EXISTS `news_details`");
        _db.r("DROP TABLE IF EXISTS `poll_items`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.b_2) mCallbacks.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.b_2) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and the callbacks run, so both see the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.b_2) mCallbacks.get(_i)).c(_db);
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
        // In each entry the flag is true exactly where the CREATE statement says NOT NULL, and the
        // next number is 1 only on the PRIMARY KEY column. For example, poll_items has poll_uuid
        // (true, 1), answer_uuid (true, 0) and answers (false, 0).
        final HashMap<String, g_2.a> _columnsFeedItems = new HashMap<String, g_2.a>(5);
        _columnsFeedItems.put("_id", new g_2.a("_id", "TEXT", true, 1, null, 1));
        _columnsFeedItems.put("type", new g_2.a("type", "INTEGER", true, 0, null, 1));
        _columnsFeedItems.put("source", new g_2.a("source", "TEXT", false, 0, null, 1));
        _columnsFeedItems.put("timestamp", new g_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsFeedItems.put("column_like", new g_2.a("column_like", "INTEGER", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysFeedItems = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesFeedItems = new HashSet<g_2.d_2>(0);
        final g_2 _infoFeedItems = new g_2("feed_items", _columnsFeedItems, _foreignKeysFeedItems, _indicesFeedItems);
        final g_2 _existingFeedItems = g_2.a(_db, "feed_items");
        // The first table that differs stops the check. The message names the table, its model
        // class, and both layouts, and later tables are not examined.
        if (!_infoFeedItems.equals(_existingFeedItems)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_items(es.dravafen.android.dao.model.FeedItemModel).\n"
                  + " Expected:\n" + _infoFeedItems + "\n"
                  + " Found:\n" + _existingFeedItems);
        }
        final HashMap<String, g_2.a> _columnsPaging = new HashMap<String, g_2.a>(4);
        _columnsPaging.put("_id", new g_2.a("_id", "TEXT", true, 1, null, 1));
        _columnsPaging.put("previous", new g_2.a("previous", "TEXT", false, 0, null, 1));
        _columnsPaging.put("next", new g_2.a("next", "TEXT", false, 0, null, 1));
        _columnsPaging.put("status", new g_2.a("status", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysPaging = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesPaging = new HashSet<g_2.d_2>(0);
        final g_2 _infoPaging = new g_2("paging", _columnsPaging, _foreignKeysPaging, _indicesPaging);
        final g_2 _existingPaging = g_2.a(_db, "paging");
        if (!_infoPaging.equals(_existingPaging)) {
          return new RoomOpenHelper.ValidationResult(false, "paging(es.dravafen.android.dao.model.ValenciaPaging).\n"
                  + " Expected:\n" + _infoPaging + "\n"
                  + " Found:\n" + _existingPaging);
        }
        final HashMap<String, g_2.a> _columnsNewsDetails = new HashMap<String, g_2.a>(8);
        _columnsNewsDetails.put("_id", new g_2.a("_id", "TEXT", true, 1, null, 1));
        _columnsNewsDetails.put("cover", new g_2.a("cover", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("title", new g_2.a("title", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("introduction", new g_2.a("introduction", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("date", new g_2.a("date", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("blocks", new g_2.a("blocks", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("categories", new g_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsNewsDetails.put("subscriptions", new g_2.a("subscriptions", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysNewsDetails = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesNewsDetails = new HashSet<g_2.d_2>(0);
        final g_2 _infoNewsDetails = new g_2("news_details", _columnsNewsDetails, _foreignKeysNewsDetails, _indicesNewsDetails);
        final g_2 _existingNewsDetails = g_2.a(_db, "news_details");
        if (!_infoNewsDetails.equals(_existingNewsDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "news_details(es.dravafen.android.dao.model.FeedNewsModel).\n"
                  + " Expected:\n" + _infoNewsDetails + "\n"
                  + " Found:\n" + _existingNewsDetails);
        }
        final HashMap<String, g_2.a> _columnsPollItems = new HashMap<String, g_2.a>(3);
        _columnsPollItems.put("poll_uuid", new g_2.a("poll_uuid", "TEXT", true, 1, null, 1));
        _columnsPollItems.put("answer_uuid", new g_2.a("answer_uuid", "TEXT", true, 0, null, 1));
        _columnsPollItems.put("answers", new g_2.a("answers", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysPollItems = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesPollItems = new HashSet<g_2.d_2>(0);
        final g_2 _infoPollItems = new g_2("poll_items", _columnsPollItems, _foreignKeysPollItems, _indicesPollItems);
        final g_2 _existingPollItems = g_2.a(_db, "poll_items");
        if (!_infoPollItems.equals(_existingPollItems)) {
          return new RoomOpenHelper.ValidationResult(false, "poll_items(es.dravafen.android.dao.model.PollDBModel).\n"
                  + " Expected:\n" + _infoPollItems + "\n"
                  + " Found:\n" + _existingPollItems);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "15acb80e0c3904e72174272419fb585d", "623cb489672d4f92d7beccbcf93b1824"));
    final SupportSQLiteOpenHelper _sqliteOpenHelper = configuration.a.a(_helper);
    return _sqliteOpenHelper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must list every table created in createAllTables so that changes to any of them
    // are observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed_items","paging","news_details","poll_items");
  }

  @Override
  public void clearAllTables() {
    // This method must not be called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().b0();
    try {
      // All four deletes commit together. If one fails, none of the rows are removed.
      super.beginTransaction();
      _db.r("DELETE FROM `feed_items`");
      _db.r("DELETE FROM `paging`");
      _db.r("DELETE FROM `news_details`");
      _db.r("DELETE FROM `poll_items`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so a failing DELETE still ends the transaction and rolls it back.
      super.endTransaction();
      _db.c0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.s0()) {
        // SQLite rejects VACUUM inside a transaction, so it runs only after endTransaction and
        // only when the check above allows it.
        _db.r("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keyed by DAO interface, with each value listing the converters that DAO's implementation
    // requires.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FeedDBDAO.class, FeedDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PollDBDAO.class, PollDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PagingDBDAO.class, PagingDBDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewsDBDAO.class, NewsDBDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public FeedDBDAO feedDao() {
    // Fast path without locking once the DAO exists.
    if (_feedDBDAO != null) {
      return _feedDBDAO;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the DAO between
        // the first check and acquiring the lock.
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
        if(_pollDBDAO == null) {
          _pollDBDAO = new PollDBDAO_Impl(this);
        }
        return _pollDBDAO;
      }
    }
  }
}
