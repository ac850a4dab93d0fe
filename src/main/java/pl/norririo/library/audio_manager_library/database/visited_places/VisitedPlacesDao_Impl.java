/*
 * Stores, deletes and reads VisitedPlace rows, each a pair of trip id and item id, through a
 * RoomDatabase supplied at construction. Inserts and deletes run in a transaction that is
 * committed only when the statement completes without throwing. All reads filter by trip id.
 * getVisitedPlaces returns the rows once, and observeVisitedPlaces emits a fresh list each time
 * the VisitedPlace table changes. observeVisitedPlacesSize emits the row count on the same
 * trigger.
 */
package pl.norririo.library.audio_manager_library.database.visited_places;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.norririo.library.audio_manager_library.model.VisitedPlace;

public final class VisitedPlacesDao_Impl implements VisitedPlacesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVisitedPlace;

  private final SharedSQLiteStatement __removeVisitedPlacesStatement;

  public VisitedPlacesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVisitedPlace = new EntityInsertionAdapter<VisitedPlace>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that would break a table constraint instead of throwing, so
        // such an insert does not abort the transaction.
        return "INSERT OR IGNORE INTO `VisitedPlace`(`tripId`,`itemId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisitedPlace value) {
        stmt.bindLong(1, value.getTripId());
        stmt.bindLong(2, value.getItemId());
      }
    };
    this.__removeVisitedPlacesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VisitedPlace WHERE tripId=?";
        return _query;
      }
    };
  }

  @Override
  public long addVisitedPlace(final VisitedPlace visitedPlace) {
    __db.beginTransaction();
    try {
      // Returns the row id reported by the insert; a row skipped by IGNORE does not throw, so the
      // transaction still commits.
      long _result = __insertionAdapterOfVisitedPlace.insertAndReturnId(visitedPlace);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeVisitedPlaces(final int tripId) {
    // The statement is acquired on each call and released in the finally block, so the next delete
    // can reuse it.
    final SupportSQLiteStatement _stmt = __removeVisitedPlacesStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tripId);
    __db.beginTransaction();
    try {
      // The result is the number of visits removed for the trip. For example, it is 3 after three
      // distinct visits were added for that trip.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __removeVisitedPlacesStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<VisitedPlace>> observeVisitedPlaces(final int tripId) {
    final String _sql = "SELECT * FROM VisitedPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    // Naming the VisitedPlace table makes the Flowable rerun call() after each change to that
    // table, so it emits a new list each time.
    return RxRoom.createFlowable(__db, new String[]{"VisitedPlace"}, new Callable<List<VisitedPlace>>() {
      @Override
      public List<VisitedPlace> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
          // getCount presizes the list; a trip with no visits yields an empty list, never null.
          final List<VisitedPlace> _result = new ArrayList<VisitedPlace>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VisitedPlace _item;
            final int _tmpTripId;
            _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
            final int _tmpItemId;
            _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
            _item = new VisitedPlace(_tmpTripId,_tmpItemId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun of call() reuses the bound query, so it is released only when the callable
        // is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<VisitedPlace> getVisitedPlaces(final int tripId) {
    final String _sql = "SELECT * FROM VisitedPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final List<VisitedPlace> _result = new ArrayList<VisitedPlace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VisitedPlace _item;
        final int _tmpTripId;
        _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _item = new VisitedPlace(_tmpTripId,_tmpItemId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query runs only once, so it is released right after the cursor closes.
      _statement.release();
    }
  }

  @Override
  public Flowable<Integer> observeVisitedPlacesSize(final int tripId) {
    // COUNT(*) returns one row even when nothing matches, so a trip with two visits emits 2 and a
    // trip with none emits 0.
    final String _sql = "SELECT COUNT(*) FROM VisitedPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    // The count is rerun whenever the VisitedPlace table changes, so adding or removing visits
    // produces a new emission.
    return RxRoom.createFlowable(__db, new String[]{"VisitedPlace"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
        _statement.release();
      }
    });
  }
}
