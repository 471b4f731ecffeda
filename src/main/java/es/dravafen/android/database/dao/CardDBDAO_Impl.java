/*
 * Stores CardModel rows in table_cards of the database given to the constructor, supporting batch
 * insert-or-replace, delete by id, delete all and read all. The constructor prepares three
 * reusable statement holders tied to that database. Each write runs in its own transaction, and
 * getAll rebuilds models from a cursor column by column. One CardConverter turns the nested
 * objects (main user, entrances, membership) into text and back. The nullable Boolean show_qr_code
 * is stored as 1, 0 or NULL.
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

import es.dravafen.android.data.model.CardModel;
import es.dravafen.android.data.model.CardUserVerified;
import es.dravafen.android.data.model.EntranceModel;
import es.dravafen.android.data.model.MembershipModel;
import es.dravafen.android.database.converters.CardConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardDBDAO_Impl implements CardDBDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCardModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCardModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * A single converter instance is shared by write binding and read mapping, so both directions
   * use the same text format.
   */
  private final CardConverter __cardConverter = new CardConverter();

  public CardDBDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardModel = new EntityInsertionAdapter<CardModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a card whose id already exists overwrite the stored row instead of
        // failing. Placeholders 1 to 8 must line up with the bind indices below.
        return "INSERT OR REPLACE INTO `table_cards` (`id`,`state`,`type`,`shared`,`show_qr_code`,`user_verified`,`entrances`,`membership`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CardModel value) {
        // A null field binds SQL NULL, because bindString and bindLong need non-null values.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getState() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getState());
        }
        if (value.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getType());
        }
        if (value.getShared() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getShared());
        }
        final Integer _tmp;
        if (value.getShowQrCode() == null) {
          _tmp = null;
        } else {
          // True and false map to 1 and 0, and null stays null and becomes SQL NULL, so all three
          // states survive a round trip.
          _tmp = value.getShowQrCode() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // The converter's text output is stored as is; if it returns null, the column gets NULL.
        final String _tmp_1 = __cardConverter.cardUserVerifiedToString(value.getMainUser());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        final String _tmp_2 = __cardConverter.entrancesToString(value.getEntrances());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_2);
        }
        final String _tmp_3 = __cardConverter.membershipToString(value.getMembership());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfCardModel = new EntityDeletionOrUpdateAdapter<CardModel>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone. A model with a null id binds NULL, and `id` = NULL matches
        // no row in SQL.
        return "DELETE FROM `table_cards` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CardModel value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SharedSQLiteStatement compiles this once and lends it out through acquire and release.
        final String _query = "DELETE FROM table_cards";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<CardModel> cardModels) {
    // Throws if a coroutine-based transaction is active, because this blocking call must not run
    // inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either every row is written or, on an
      // exception, none is. An empty list commits an empty transaction.
      __insertionAdapterOfCardModel.insert(cardModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CardModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCardModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins, and the finally block releases it
    // even when the delete throws.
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
  public List<CardModel> getAll() {
    final String _sql = "SELECT * FROM table_cards";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false uses the cursor directly instead of copying it, and null means there is no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once before the loop; getColumnIndexOrThrow fails at once if
      // the table lacks a column the model needs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "shared");
      final int _cursorIndexOfShowQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_qr_code");
      final int _cursorIndexOfMainUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user_verified");
      final int _cursorIndexOfEntrances = CursorUtil.getColumnIndexOrThrow(_cursor, "entrances");
      final int _cursorIndexOfMembership = CursorUtil.getColumnIndexOrThrow(_cursor, "membership");
      // The list is presized from the row count. An empty table yields an empty list, never null.
      final List<CardModel> _result = new ArrayList<CardModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfState);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Integer _tmpShared;
        if (_cursor.isNull(_cursorIndexOfShared)) {
          _tmpShared = null;
        } else {
          _tmpShared = _cursor.getInt(_cursorIndexOfShared);
        }
        final Boolean _tmpShowQrCode;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfShowQrCode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfShowQrCode);
        }
        if (_tmp == null) {
          _tmpShowQrCode = null;
        } else {
          // Any non-zero value reads as true: stored 1 gives true, 0 gives false and NULL gives
          // null.
          _tmpShowQrCode = _tmp != 0;
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMainUser)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMainUser);
        }
        // The converter receives null when the column is NULL; the same applies to entrances and
        // membership below.
        final CardUserVerified _tmpMainUser = __cardConverter.stringToCardUserVerified(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEntrances)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEntrances);
        }
        final List<EntranceModel> _tmpEntrances = __cardConverter.stringToEntrances(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfMembership)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfMembership);
        }
        final MembershipModel _tmpMembership = __cardConverter.stringToMembership(_tmp_3);
        // The arguments follow CardModel's constructor order, which differs from nothing in the
        // query except that the user_verified column feeds mainUser.
        _result.add(new CardModel(_tmpId,_tmpState,_tmpType,_tmpShared,_tmpShowQrCode,_tmpMainUser,_tmpEntrances,_tmpMembership));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because the one converter used here is created by this class's own field
   * initializer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
