/*
 * Stores and reads FeedNewsModel rows. The constructor builds each write statement once: an
 * insert, a delete by id, an update by id and a delete of every row. The insert and the update
 * share bindNews, so both bind the eight columns in the same order. getAll and selectById both
 * read through readNews, which maps cursor rows back to models and then frees the cursor and the
 * statement. Each write runs in its own transaction, which commits only if the statement did not
 * throw.
 */
package es.dravafen.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import es.dravafen.android.data.model.FeedNewsModel;
import es.dravafen.android.database.converters.FeedSubscriptionConverter;
import es.dravafen.android.database.converters.MediaModelConverter;
import es.dravafen.android.database.converters.NewsBlocksListConverter;
import es.dravafen.android.database.converters.NewsCategoriesListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `news_details` table. Cover, blocks, categories and subscriptions are stored as
 * strings made by their converters; a NULL column reads back as null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDBDAO_Impl implements NewsDBDAO {
  private final RoomDatabase __db;

  // Because the SQL is INSERT OR REPLACE, inserting a model whose _id already exists replaces the
  // stored row instead of failing.
  private final EntityInsertionAdapter<FeedNewsModel> __insertionAdapterOfFeedNewsModel;

  private final EntityDeletionOrUpdateAdapter<FeedNewsModel> __deletionAdapterOfFeedNewsModel;

  private final EntityDeletionOrUpdateAdapter<FeedNewsModel> __updateAdapterOfFeedNewsModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final MediaModelConverter __mediaModelConverter = new MediaModelConverter();

  private final NewsBlocksListConverter __newsBlocksListConverter = new NewsBlocksListConverter();

  private final NewsCategoriesListConverter __newsCategoriesListConverter = new NewsCategoriesListConverter();

  private final FeedSubscriptionConverter __feedSubscriptionConverter = new FeedSubscriptionConverter();

  public NewsDBDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedNewsModel = new EntityInsertionAdapter<FeedNewsModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 follow the column order that bindNews uses for its indexes.
        return "INSERT OR REPLACE INTO `news_details` (`_id`,`cover`,`title`,`introduction`,`date`,`blocks`,`categories`,`subscriptions`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedNewsModel value) {
        bindNews(stmt, value);
      }
    };
    this.__deletionAdapterOfFeedNewsModel = new EntityDeletionOrUpdateAdapter<FeedNewsModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `news_details` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedNewsModel value) {
        // Only the primary key is bound, so a model matches the row with its id whatever its other
        // fields hold.
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfFeedNewsModel = new EntityDeletionOrUpdateAdapter<FeedNewsModel>(__db) {
      @Override
      public String createQuery() {
        // There are nine placeholders: the first eight set the columns and the ninth is the WHERE
        // id. Both ids come from the same model, so an update rewrites a row in place and never
        // moves it to a new id.
        return "UPDATE OR REPLACE `news_details` SET `_id` = ?,`cover` = ?,`title` = ?,`introduction` = ?,`date` = ?,`blocks` = ?,`categories` = ?,`subscriptions` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedNewsModel value) {
        bindNews(stmt, value);
        // Index 9 is the WHERE `_id`, bound after the eight column values.
        stmt.bindString(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no WHERE clause, so it removes every row.
        final String _query = "DELETE FROM news_details";
        return _query;
      }
    };
  }

  private void bindNews(SupportSQLiteStatement stmt, FeedNewsModel value) {
    // The id goes straight to bindString rather than to the null-aware helper, so the model must
    // carry an id.
    stmt.bindString(1, value.getId());
    // A converter runs only on a non-null value. A null cover, block list, category list or
    // subscription list is bound as SQL NULL.
    bindString(stmt, 2, value.getCover() == null ? null : __mediaModelConverter.mediaModelToStoredString(value.getCover()));
    bindString(stmt, 3, value.getTitle());
    bindString(stmt, 4, value.getIntroduction());
    bindString(stmt, 5, value.getDate());
    bindString(stmt, 6, value.getBlocks() == null ? null : __newsBlocksListConverter.listToStoredString(value.getBlocks()));
    bindString(stmt, 7, value.getCategories() == null ? null : __newsCategoriesListConverter.listToStoredString(value.getCategories()));
    bindString(stmt, 8, value.getSubscriptions() == null ? null : __feedSubscriptionConverter.listToStoredString(value.getSubscriptions()));
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertAll(final FeedNewsModel... news) {
    // This fails fast when the call is made while a suspending Room transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array goes in one transaction. If any row throws, endTransaction runs without
      // setTransactionSuccessful and none of the rows are kept.
      __insertionAdapterOfFeedNewsModel.insert(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItems(final FeedNewsModel... news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each model is deleted by its id. An id with no row deletes nothing and raises no error.
      __deletionAdapterOfFeedNewsModel.handleMultiple(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateItem(final FeedNewsModel news) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 0 when no row has that id, 1 when one does. The
      // return runs before the finally block, which then commits.
      _total += __updateAdapterOfFeedNewsModel.handle(news);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction. It is released only after
    // endTransaction, so Room can hand it out again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FeedNewsModel> getAll() {
    // date is compared as text, so the order is lexical. NULL dates sort lowest in SQLite and so
    // come last here.
    final String _sql = "SELECT * FROM news_details ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return readNews(_statement);
  }

  @Override
  public FeedNewsModel selectById(final String id) {
    // Because the match uses LIKE, a % or _ in the id acts as a wildcard and ASCII letters match
    // case-insensitively. LIMIT 1 keeps the first row found.
    final String _sql = "SELECT * FROM news_details WHERE _id LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    final List<FeedNewsModel> _news = readNews(_statement);
    // Null when nothing matches.
    return _news.isEmpty() ? null : _news.get(0);
  }

  private List<FeedNewsModel> readNews(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The query runs without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop. A missing column throws at once
      // instead of failing on each row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfSubscriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptions");
      // The list is presized to the row count so it does not grow while rows are added.
      final List<FeedNewsModel> _result = new ArrayList<FeedNewsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // The argument order must match the FeedNewsModel constructor: id, cover, title,
        // introduction, date, blocks, categories, subscriptions.
        _result.add(new FeedNewsModel(
            _cursor.getString(_cursorIndexOfId),
            _cursor.isNull(_cursorIndexOfCover) ? null : __mediaModelConverter.storedStringToMediaModel(_cursor.getString(_cursorIndexOfCover)),
            _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle),
            _cursor.isNull(_cursorIndexOfIntroduction) ? null : _cursor.getString(_cursorIndexOfIntroduction),
            _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate),
            _cursor.isNull(_cursorIndexOfBlocks) ? null : __newsBlocksListConverter.storedStringToList(_cursor.getString(_cursorIndexOfBlocks)),
            _cursor.isNull(_cursorIndexOfCategories) ? null : __newsCategoriesListConverter.storedStringToList(_cursor.getString(_cursorIndexOfCategories)),
            _cursor.isNull(_cursorIndexOfSubscriptions) ? null : __feedSubscriptionConverter.storedStringToList(_cursor.getString(_cursorIndexOfSubscriptions))));
      }
      return _result;
    } finally {
      // This runs even when mapping throws. readNews consumes the statement it is given, so a
      // caller must not use it afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM news_details";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row. The 0 applies only if the cursor cannot move to it.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The converters are created by this DAO, so none has to be supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
