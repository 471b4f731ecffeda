/*
 * Stores and reads paging records (an id with previous, next and status strings, all nullable) in
 * the `paging` table through the Room library. Each write (batch insert, delete by id, delete all)
 * runs inside a database transaction that is marked successful only after its statement finishes,
 * so a failure leaves the table unchanged. Reads use pooled query objects and map each cursor row
 * to a ValenciaPaging through its setters, releasing cursor and query in finally blocks. Every
 * public method first checks that the caller is not inside a suspending transaction.
 */
package es.dravafen.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import es.dravafen.android.base.paging.ValenciaPaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PagingDBDAO_Impl implements PagingDBDAO {
  // Database handle used by every method; the three statement holders below are each built on it
  // in the constructor.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ValenciaPaging> __insertionAdapterOfValenciaPaging;

  private final EntityDeletionOrUpdateAdapter<ValenciaPaging> __deletionAdapterOfValenciaPaging;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PagingDBDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfValenciaPaging = new EntityInsertionAdapter<ValenciaPaging>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting an _id already in the table throws a constraint error, and
        // because insertAll then never reaches setTransactionSuccessful, the whole batch is rolled
        // back.
        return "INSERT OR ABORT INTO `paging` (`_id`,`previous`,`next`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ValenciaPaging value) {
        // Binds the four columns in the order of the INSERT column list; a null getter value is
        // written as SQL NULL rather than skipped, so the positions never shift.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrevious() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrevious());
        }
        if (value.getNext() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNext());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
      }
    };
    this.__deletionAdapterOfValenciaPaging = new EntityDeletionOrUpdateAdapter<ValenciaPaging>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on _id alone, so previous, next and status of the passed object play no
        // part. A null id binds NULL, and `_id = NULL` is never true in SQL, so such an item
        // deletes nothing.
        return "DELETE FROM `paging` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ValenciaPaging value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // One compiled statement is reused across calls; acquire and release must be paired so it can
    // be handed out again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM paging";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ValenciaPaging... data) {
    // Inserts every element in one transaction; an empty varargs array commits an empty
    // transaction and changes nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfValenciaPaging.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItems(final ValenciaPaging... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple reports how many rows were removed, but the count is dropped, so callers
      // cannot tell whether any id matched.
      __deletionAdapterOfValenciaPaging.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after
    // endTransaction in the finally block, so it goes back to the holder even when the delete
    // throws.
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
  public List<ValenciaPaging> getAll() {
    final String _sql = "SELECT * FROM paging";
    // The pooled query takes zero bind arguments; release in the finally block hands it back to
    // the pool, so it must not be touched after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no copied cursor and null passes no cancellation signal; the cursor is read
    // directly and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "previous");
      final int _cursorIndexOfNext = CursorUtil.getColumnIndexOrThrow(_cursor, "next");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // Capacity comes from the row count, and an empty table yields an empty list, never null.
      final List<ValenciaPaging> _result = new ArrayList<ValenciaPaging>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ValenciaPaging _item;
        _item = new ValenciaPaging();
        final String _tmpId;
        // Each column is null-checked before getString so that a NULL cell reaches the setter as
        // Java null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpPrevious;
        if (_cursor.isNull(_cursorIndexOfPrevious)) {
          _tmpPrevious = null;
        } else {
          _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
        }
        _item.setPrevious(_tmpPrevious);
        final String _tmpNext;
        if (_cursor.isNull(_cursorIndexOfNext)) {
          _tmpNext = null;
        } else {
          _tmpNext = _cursor.getString(_cursorIndexOfNext);
        }
        _item.setNext(_tmpNext);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ValenciaPaging selectById(final String id) {
    final String _sql = "SELECT * FROM paging WHERE _id = ?";
    // One bind argument at index 1 fills the `?` in the WHERE clause; a null id binds NULL,
    // matches no row, and the method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "previous");
      final int _cursorIndexOfNext = CursorUtil.getColumnIndexOrThrow(_cursor, "next");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final ValenciaPaging _result;
      // Only the first row is read; with no match the cursor is empty and the result is null, so
      // callers must check for it.
      if (_cursor.moveToFirst()) {
        _result = new ValenciaPaging();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpPrevious;
        if (_cursor.isNull(_cursorIndexOfPrevious)) {
          _tmpPrevious = null;
        } else {
          _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
        }
        _result.setPrevious(_tmpPrevious);
        final String _tmpNext;
        if (_cursor.isNull(_cursorIndexOfNext)) {
          _tmpNext = null;
        } else {
          _tmpNext = _cursor.getString(_cursorIndexOfNext);
        }
        _result.setNext(_tmpNext);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM paging";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row even for an empty table, so the else branch giving 0 is
      // only a fallback; three stored rows give 3.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, declaring no type converter classes for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
