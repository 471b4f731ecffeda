/*
 * Keeps poll records (a poll uuid, an answer uuid and a list of PollAnswerModel answers) in the
 * `poll_items` table through the Room library. The answers list has no SQL type, so a single
 * PollAnswerModelConverter turns it into one string on insert and back into a list on each read.
 * Writes run in transactions that are committed only after the statement succeeds. Reads use
 * pooled queries and build each PollDBModel through its three-argument constructor, closing cursor
 * and query in finally blocks. Every method first checks that it is not running inside a
 * suspending transaction.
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

import es.dravafen.android.database.converters.PollAnswerModelConverter;
import es.dravafen.android.data.model.PollAnswerModel;
import es.dravafen.android.data.model.PollDBModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PollDBDAO_Impl implements PollDBDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PollDBModel> __insertionAdapterOfPollDBModel;

  private final EntityDeletionOrUpdateAdapter<PollDBModel> __deletionAdapterOfPollDBModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // One converter instance is shared by the insert adapter and both read methods, so the stored
  // format and the read format come from the same object.
  private final PollAnswerModelConverter __pollAnswerModelConverter = new PollAnswerModelConverter();

  public PollDBDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPollDBModel = new EntityInsertionAdapter<PollDBModel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique key is removed and the new one written,
        // so inserting the same poll again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `poll_items` (`poll_uuid`,`answer_uuid`,`answers`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PollDBModel value) {
        if (value.getPollUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPollUuid());
        }
        if (value.getAnswerUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnswerUuid());
        }
        // The answers list is serialised first, and only the converter's output is null-checked; a
        // null string is stored as SQL NULL.
        final String _tmp;
        _tmp = __pollAnswerModelConverter.pollAnswersModelToStoredString(value.getAnswers());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfPollDBModel = new EntityDeletionOrUpdateAdapter<PollDBModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on poll_uuid only, so the answer uuid and answers of the passed model are
        // ignored; a null poll uuid binds NULL, which matches no row.
        return "DELETE FROM `poll_items` WHERE `poll_uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PollDBModel value) {
        if (value.getPollUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPollUuid());
        }
      }
    };
    // A shared statement reused across deleteAll calls, acquired and released around each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM poll_items";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final PollDBModel... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is written in one transaction; if any bind or insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
      __insertionAdapterOfPollDBModel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItems(final PollDBModel... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handleMultiple is discarded.
      __deletionAdapterOfPollDBModel.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the
    // statement is returned even if the delete fails.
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
  public List<PollDBModel> getAll() {
    final String _sql = "SELECT * FROM poll_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal; closing it and
    // releasing the pooled query both happen in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPollUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "poll_uuid");
      final int _cursorIndexOfAnswerUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_uuid");
      final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
      // Sized from the row count; an empty table returns an empty list.
      final List<PollDBModel> _result = new ArrayList<PollDBModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PollDBModel _item;
        final String _tmpPollUuid;
        if (_cursor.isNull(_cursorIndexOfPollUuid)) {
          _tmpPollUuid = null;
        } else {
          _tmpPollUuid = _cursor.getString(_cursorIndexOfPollUuid);
        }
        final String _tmpAnswerUuid;
        if (_cursor.isNull(_cursorIndexOfAnswerUuid)) {
          _tmpAnswerUuid = null;
        } else {
          _tmpAnswerUuid = _cursor.getString(_cursorIndexOfAnswerUuid);
        }
        final List<PollAnswerModel> _tmpAnswers;
        // The raw answers text, or null for a NULL cell, is handed to the converter, and the model
        // holds whatever list it returns for that input.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAnswers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAnswers);
        }
        _tmpAnswers = __pollAnswerModelConverter.storedStringToPollAnswersModel(_tmp);
        // Arguments go in pollUuid, answerUuid, answers order; both uuids are strings, so swapping
        // them would still compile.
        _item = new PollDBModel(_tmpPollUuid,_tmpAnswerUuid,_tmpAnswers);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PollDBModel selectById(final String pollId) {
    final String _sql = "SELECT * FROM poll_items WHERE poll_uuid = ?";
    // One argument is bound at index 1; a null pollId binds NULL and yields no row, so the result
    // is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pollId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pollId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPollUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "poll_uuid");
      final int _cursorIndexOfAnswerUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_uuid");
      final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answers");
      final PollDBModel _result;
      // Only the first matching row is mapped; an empty cursor gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpPollUuid;
        if (_cursor.isNull(_cursorIndexOfPollUuid)) {
          _tmpPollUuid = null;
        } else {
          _tmpPollUuid = _cursor.getString(_cursorIndexOfPollUuid);
        }
        final String _tmpAnswerUuid;
        if (_cursor.isNull(_cursorIndexOfAnswerUuid)) {
          _tmpAnswerUuid = null;
        } else {
          _tmpAnswerUuid = _cursor.getString(_cursorIndexOfAnswerUuid);
        }
        final List<PollAnswerModel> _tmpAnswers;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAnswers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAnswers);
        }
        _tmpAnswers = __pollAnswerModelConverter.storedStringToPollAnswersModel(_tmp);
        _result = new PollDBModel(_tmpPollUuid,_tmpAnswerUuid,_tmpAnswers);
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
    final String _sql = "SELECT COUNT(*) FROM poll_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so 0 is only a fallback; two stored polls give 2.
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

  // Returns an empty list of converter classes for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
