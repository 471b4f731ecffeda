/*
 * Reads and writes FeedItemModel rows of feed_items through Room. Writes go through insertion,
 * deletion and update adapters or through two shared statements, each inside its own transaction.
 * Reads run a query through readItems, which maps each cursor row back into a model. Insert and
 * update share one column order through bindFeedItem, and HashMapConverter turns the source map
 * into one string on the way in and back into a map on the way out.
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

import es.dravafen.android.data.model.FeedItemModel;
import es.dravafen.android.database.converters.HashMapConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Room DAO for the `feed_items` table. The item's source map is stored as one string by
 * HashMapConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedDBDAO_Impl implements FeedDBDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeedItemModel> __insertionAdapterOfFeedItemModel;

  private final EntityDeletionOrUpdateAdapter<FeedItemModel> __deletionAdapterOfFeedItemModel;

  private final EntityDeletionOrUpdateAdapter<FeedItemModel> __updateAdapterOfFeedItemModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfResetItemsLikes;

  // One converter instance serves every bind and read of the source column.
  private final HashMapConverter __hashMapConverter = new HashMapConverter();

  public FeedDBDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedItemModel = new EntityInsertionAdapter<FeedItemModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces a row whose _id already exists instead of failing, so
        // insertAll also updates existing items.
        return "INSERT OR REPLACE INTO `feed_items` (`_id`,`type`,`source`,`timestamp`,`column_like`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemModel value) {
        bindFeedItem(stmt, value);
      }
    };
    this.__deletionAdapterOfFeedItemModel = new EntityDeletionOrUpdateAdapter<FeedItemModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `feed_items` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemModel value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfFeedItemModel = new EntityDeletionOrUpdateAdapter<FeedItemModel>(__db) {
      @Override
      public String createQuery() {
        // bindFeedItem fills placeholders 1 to 5 and placeholder 6 is the WHERE key. Since 1 and 6
        // both take getId, the row keeps its _id.
        return "UPDATE OR REPLACE `feed_items` SET `_id` = ?,`type` = ?,`source` = ?,`timestamp` = ?,`column_like` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemModel value) {
        bindFeedItem(stmt, value);
        stmt.bindString(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feed_items";
        return _query;
      }
    };
    this.__preparedStmtOfResetItemsLikes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE feed_items SET column_like=0";
        return _query;
      }
    };
  }

  // Binds in the column order of the INSERT and UPDATE statements: 1 _id, 2 type, 3 source, 4
  // timestamp, 5 column_like. A null source map is stored as SQL NULL, and readItems turns it back
  // into null.
  private void bindFeedItem(SupportSQLiteStatement stmt, FeedItemModel value) {
    stmt.bindString(1, value.getId());
    stmt.bindLong(2, value.getType());
    if (value.getItem() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, __hashMapConverter.hashMapToStoredString(value.getItem()));
    }
    stmt.bindLong(4, value.getTimestamp());
    stmt.bindLong(5, value.getLike());
  }

  @Override
  public void insertAll(final FeedItemModel... item) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction, so a failure on any item rolls back the whole batch.
      __insertionAdapterOfFeedItemModel.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItems(final FeedItemModel... item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched by _id only; an item with no matching row changes nothing.
      __deletionAdapterOfFeedItemModel.handleMultiple(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateItem(final FeedItemModel feedItem) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfFeedItemModel.handle(feedItem);
      __db.setTransactionSuccessful();
      // Returns the number of rows updated: 1 when a row with the model's _id exists, 0 when none
      // does.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    executeShared(__preparedStmtOfDeleteAll);
  }

  @Override
  public void resetItemsLikes() {
    executeShared(__preparedStmtOfResetItemsLikes);
  }

  private void executeShared(SharedSQLiteStatement shared) {
    __db.assertNotSuspendingTransaction();
    // acquire reuses one compiled statement. The release in finally hands it back even when the
    // update throws, so the next caller can take it.
    final SupportSQLiteStatement _stmt = shared.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      shared.release(_stmt);
    }
  }

  @Override
  public List<FeedItemModel> getAll() {
    // Newest items first, by timestamp.
    final String _sql = "SELECT * FROM feed_items ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return readItems(_statement);
  }

  @Override
  public FeedItemModel selectById(final String id) {
    // LIMIT 1 means at most one row comes back, so the list in selectById has zero or one entry.
    final String _sql = "SELECT * FROM feed_items WHERE _id LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    final List<FeedItemModel> _items = readItems(_statement);
    // Null when nothing matches.
    return _items.isEmpty() ? null : _items.get(0);
  }

  private List<FeedItemModel> readItems(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // Column indexes are looked up by name once, before the loop, so the column order of SELECT *
    // does not matter.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "column_like");
      final List<FeedItemModel> _result = new ArrayList<FeedItemModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HashMap<String, Object> _tmpItem;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpItem = null;
        } else {
          _tmpItem = __hashMapConverter.storedStringToHashMap(_cursor.getString(_cursorIndexOfSource));
        }
        // The sixth constructor argument is always null here, because feed_items has no column for
        // it.
        _result.add(new FeedItemModel(_cursor.getString(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfType), _tmpItem,
            _cursor.getLong(_cursorIndexOfTimestamp), _cursor.getInt(_cursorIndexOfLike), null));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled statement even
      // when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM feed_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result set gives 0 rather than an exception; COUNT(*) otherwise yields one row
      // holding the total.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The converter is created by this DAO, so none has to be supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
