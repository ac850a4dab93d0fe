/*
 * Stores, deletes and reads CurrentPlace rows keyed by trip id, through a RoomDatabase supplied
 * once at construction. The constructor builds one reusable insert adapter and one shared delete
 * statement. Each write runs in a transaction that is committed only if the statement returns
 * without throwing; otherwise endTransaction rolls it back. Both reads run the same SELECT:
 * getCurrentPlace queries once, while observeCurrentPlace wraps the query in a Flowable that
 * reruns it whenever the CurrentPlace table changes. Each maps only the first matching row and
 * yields null when the trip has none.
 */
package pl.norririo.library.audio_manager_library.database.current_place;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

import pl.norririo.library.audio_manager_library.model.CurrentPlace;

public final class CurrentPlacesDao_Impl implements CurrentPlacesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCurrentPlace;

  private final SharedSQLiteStatement __removeCurrentPlacesStatement;

  public CurrentPlacesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentPlace = new EntityInsertionAdapter<CurrentPlace>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict fail the statement instead of replacing a
        // row; nullif writes an id of 0 as NULL rather than as 0.
        return "INSERT OR ABORT INTO `CurrentPlace`(`tripId`,`itemId`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrentPlace value) {
        stmt.bindLong(1, value.getTripId());
        stmt.bindLong(2, value.getItemId());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__removeCurrentPlacesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every CurrentPlace row of one trip; the single ? is bound on each call to
        // removeCurrentPlaces.
        final String _query = "DELETE FROM CurrentPlace WHERE tripId=?";
        return _query;
      }
    };
  }

  @Override
  public long addCurrentPlace(final CurrentPlace currentPlace) {
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row; if the insert aborts, the exception skips
      // setTransactionSuccessful, so endTransaction rolls back.
      long _result = __insertionAdapterOfCurrentPlace.insertAndReturnId(currentPlace);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeCurrentPlaces(final int tripId) {
    // The shared statement is acquired on each call and released in the finally block, so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __removeCurrentPlacesStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tripId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __removeCurrentPlacesStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<CurrentPlace> observeCurrentPlace(final int tripId) {
    final String _sql = "SELECT * FROM CurrentPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    // Naming the CurrentPlace table makes the Flowable rerun call() after each change to that
    // table, so subscribers see the effect of addCurrentPlace or removeCurrentPlaces.
    return RxRoom.createFlowable(__db, new String[]{"CurrentPlace"}, new Callable<CurrentPlace>() {
      @Override
      public CurrentPlace call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final CurrentPlace _result;
          // Only the first row is read; if the trip has no row, the result is null.
          if(_cursor.moveToFirst()) {
            final int _tmpTripId;
            _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
            final int _tmpItemId;
            _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result = new CurrentPlace(_tmpTripId,_tmpItemId,_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun of call() reuses the bound query, so it is released only when this callable
        // is finalized, not after the first read.
        _statement.release();
      }
    });
  }

  @Override
  public CurrentPlace getCurrentPlace(final int tripId) {
    final String _sql = "SELECT * FROM CurrentPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final CurrentPlace _result;
      if(_cursor.moveToFirst()) {
        final int _tmpTripId;
        _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result = new CurrentPlace(_tmpTripId,_tmpItemId,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Here the query runs only once, so it is released as soon as the cursor closes.
      _statement.release();
    }
  }
}
