/*
 * Implements PlayerDBDAO against the `player` table. Each write runs in its own transaction
 * through a statement adapter built once in the constructor, and each read builds PlayerModel
 * objects from a cursor. Position and player-info values are turned into TEXT on write and back on
 * read by the two converter instances held in fields, so both directions depend on that same pair
 * staying consistent. Every method first asserts it is not inside a suspending transaction.
 * Cursors, pooled queries and the shared statement are released in finally blocks, so they are
 * returned even when the SQL fails.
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

import es.dravafen.android.database.converters.PlayerInfoModelConverter;
import es.dravafen.android.database.converters.PositionModelConverter;
import es.dravafen.android.data.model.PlayerInfoModel;
import es.dravafen.android.data.model.PlayerModel;
import es.dravafen.android.data.model.PositionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayerDBDAO_Impl implements PlayerDBDAO {
  /**
   * This is the database passed in by ClubDatabase_Impl.playerDao, and every adapter and shared
   * statement below is tied to it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlayerModel> __insertionAdapterOfPlayerModel;

  private final EntityDeletionOrUpdateAdapter<PlayerModel> __deletionAdapterOfPlayerModel;

  private final EntityDeletionOrUpdateAdapter<PlayerModel> __updateAdapterOfPlayerModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * One instance of each converter is reused for every bound statement and every row read.
   */
  private final PositionModelConverter __positionModelConverter = new PositionModelConverter();

  private final PlayerInfoModelConverter __playerInfoModelConverter = new PlayerInfoModelConverter();

  public PlayerDBDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayerModel = new EntityInsertionAdapter<PlayerModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that AUTOINCREMENT assigns a fresh `_id`. Any
        // other id replaces the row with that key. For example, id 0 always adds a new row, while
        // id 7 overwrites row 7 if it exists and otherwise inserts it as 7.
        return "INSERT OR REPLACE INTO `player` (`_id`,`number`,`played`,`goals`,`position`,`player`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayerModel value) {
        stmt.bindLong(1, value.getId());
        // Each nullable string column is bound as SQL NULL when its getter returns null, instead
        // of passing null to bindString.
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        if (value.getPlayed() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlayed());
        }
        if (value.getGoals() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGoals());
        }
        final String _tmp;
        // Position is stored as the string the converter returns, and a null result is stored as
        // NULL. The reads below pass that NULL back to the converter.
        _tmp = __positionModelConverter.positionModelToStoredString(value.getPosition());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        // Player info is handled the same way as position, through its own converter into column
        // 6.
        _tmp_1 = __playerInfoModelConverter.playerInfoModelToStoredString(value.getPlayer());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfPlayerModel = new EntityDeletionOrUpdateAdapter<PlayerModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by `_id`. The other fields of the model passed in play no part in
        // which row is deleted.
        return "DELETE FROM `player` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayerModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPlayerModel = new EntityDeletionOrUpdateAdapter<PlayerModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint conflict. `_id` is both set and matched,
        // so parameters 1 and 7 carry the same id. If no row has that id, nothing changes.
        return "UPDATE OR ABORT `player` SET `_id` = ?,`number` = ?,`played` = ?,`goals` = ?,`position` = ?,`player` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayerModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        if (value.getPlayed() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlayed());
        }
        if (value.getGoals() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGoals());
        }
        final String _tmp;
        _tmp = __positionModelConverter.positionModelToStoredString(value.getPosition());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __playerInfoModelConverter.playerInfoModelToStoredString(value.getPlayer());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        // The WHERE parameter takes the same id as parameter 1, so an update never moves a row to
        // a different key.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Shared so the compiled statement is reused across deleteAll calls through acquire and
        // release.
        final String _query = "DELETE FROM player";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(PlayerModel... item) {
    // The transaction makes a multi-item insert all-or-nothing. If any item fails, endTransaction
    // runs without setTransactionSuccessful and every row from this call is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayerModel.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItems(PlayerModel... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item by its id inside one transaction. An item whose id has no row affects
      // nothing and raises no error.
      __deletionAdapterOfPlayerModel.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateItem(PlayerModel item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed. Because `_id` is the primary key, this is 1
      // when the row exists and 0 when it does not.
      _total +=__updateAdapterOfPlayerModel.handle(item);
      __db.setTransactionSuccessful();
      // Returning inside the try still runs the finally. That finally commits, because the success
      // flag has already been set.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after it ends, inside the
    // finally, so it always goes back to the shared statement.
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
  public int count() {
    // COUNT(*) always yields exactly one row. The fallback to 0 only covers a cursor that
    // unexpectedly has no rows.
    final String _sql = "SELECT COUNT(*) FROM player";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  @Override
  public List<PlayerModel> getAll() {
    // Rows come back in ascending `_id` order. An empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM player ORDER BY _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once, by name, before the loop. If a column is missing, this
      // throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "played");
      final int _cursorIndexOfGoals = CursorUtil.getColumnIndexOrThrow(_cursor, "goals");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "player");
      // The list is sized to the cursor's row count to avoid growing it during the loop.
      final List<PlayerModel> _result = new ArrayList<PlayerModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlayerModel _item;
        final int _tmpId;
        // `_id` is read with getInt because PlayerModel takes an int id.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpPlayed;
        if (_cursor.isNull(_cursorIndexOfPlayed)) {
          _tmpPlayed = null;
        } else {
          _tmpPlayed = _cursor.getString(_cursorIndexOfPlayed);
        }
        final String _tmpGoals;
        if (_cursor.isNull(_cursorIndexOfGoals)) {
          _tmpGoals = null;
        } else {
          _tmpGoals = _cursor.getString(_cursorIndexOfGoals);
        }
        final PositionModel _tmpPosition;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPosition);
        }
        // When the column is NULL the converter receives null, so the converter decides what a
        // missing position becomes.
        _tmpPosition = __positionModelConverter.storedStringToPositionModel(_tmp);
        final PlayerInfoModel _tmpPlayer;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPlayer)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPlayer);
        }
        _tmpPlayer = __playerInfoModelConverter.storedStringToPlayerInfoModel(_tmp_1);
        // The arguments follow the PlayerModel constructor's order: id, number, played, goals,
        // position, player.
        _item = new PlayerModel(_tmpId,_tmpNumber,_tmpPlayed,_tmpGoals,_tmpPosition,_tmpPlayer);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlayerModel selectById(String id) {
    final String _sql = "SELECT * FROM player WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. Since `=` never matches NULL, that case always returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "played");
      final int _cursorIndexOfGoals = CursorUtil.getColumnIndexOrThrow(_cursor, "goals");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "player");
      final PlayerModel _result;
      // Only the first row is read, because `_id` is the primary key and at most one row can
      // match. The method returns null when none does.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpPlayed;
        if (_cursor.isNull(_cursorIndexOfPlayed)) {
          _tmpPlayed = null;
        } else {
          _tmpPlayed = _cursor.getString(_cursorIndexOfPlayed);
        }
        final String _tmpGoals;
        if (_cursor.isNull(_cursorIndexOfGoals)) {
          _tmpGoals = null;
        } else {
          _tmpGoals = _cursor.getString(_cursorIndexOfGoals);
        }
        final PositionModel _tmpPosition;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPosition);
        }
        _tmpPosition = __positionModelConverter.storedStringToPositionModel(_tmp);
        final PlayerInfoModel _tmpPlayer;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPlayer)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPlayer);
        }
        _tmpPlayer = __playerInfoModelConverter.storedStringToPlayerInfoModel(_tmp_1);
        _result = new PlayerModel(_tmpId,_tmpNumber,_tmpPlayed,_tmpGoals,_tmpPosition,_tmpPlayer);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no converters supplied from outside, because it creates its two
   * converters itself. ClubDatabase_Impl puts this list into its required-converter map.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
