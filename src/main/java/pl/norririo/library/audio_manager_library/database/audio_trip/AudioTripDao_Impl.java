/*
 * A Room implementation of the audio trip DAO. Each write runs in its own transaction through an
 * insertion adapter or the shared delete statement. Reads either query once and return a list or
 * count, or wrap the query in an RxRoom Flowable that reruns it whenever the listed tables change.
 * Trip reads first collect each trip's place list in a map keyed by trip id. They then fill all
 * those lists with one IN query on AudioPlace, split into chunks when there are more ids than
 * RoomDatabase.MAX_BIND_PARAMETER_CNT allows.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import pl.norririo.library.audio_manager_library.model.AudioPlace;
import pl.norririo.library.audio_manager_library.model.AudioTrip;
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces;

/**
 * Room DAO for AudioTrip and AudioPlace rows; a trip is read with its places attached through the
 * tripId relation, which one extra IN query per read fills in.
 */
public final class AudioTripDao_Impl implements AudioTripDao {
  /**
   * The database every query and transaction goes through.
   */
  private final RoomDatabase __db;

  /**
   * Insert statements for trips, compiled once and reused for each call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAudioTrip;

  private final EntityInsertionAdapter __insertionAdapterOfAudioPlace;

  /**
   * One compiled delete statement shared by calls; acquire and release bracket each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAudioTrip;

  /**
   * Builds the statements once; their SQL is fixed, and only the bound values change per call.
   */
  public AudioTripDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioTrip = new EntityInsertionAdapter<AudioTrip>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes a trip with the same id first; with foreign keys on, that delete cascades
        // to the trip's places.
        return "INSERT OR REPLACE INTO `AudioTrip`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioTrip value) {
        // The id is bound as given, so REPLACE matches an existing trip with that same id.
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL rather than failing the bind.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__insertionAdapterOfAudioPlace = new EntityInsertionAdapter<AudioPlace>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
        return "INSERT OR REPLACE INTO `AudioPlace`(`name`,`latitude`,`longitude`,`locationRadius`,`uri`,`resourceId`,`itemId`,`position`,`tripId`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioPlace value) {
        // Columns bind in the order of the INSERT column list, with id last so that nullif can
        // inspect it.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // Latitude and longitude are nullable boxed values; null ones are written as SQL NULL.
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLongitude());
        }
        // locationRadius, resourceId, itemId, position and tripId are primitives, so they are
        // always bound with a value.
        stmt.bindDouble(4, value.getLocationRadius());
        if (value.getUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUri());
        }
        stmt.bindLong(6, value.getResourceId());
        stmt.bindLong(7, value.getItemId());
        stmt.bindLong(8, value.getPosition());
        stmt.bindLong(9, value.getTripId());
        // A place built with id 0 is inserted as a new row. A place carrying a stored id, for
        // example 7, replaces the row holding id 7.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfRemoveAudioTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AudioTrip WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public long addAudioTrip(final AudioTrip trip) {
    // The insert runs inside a transaction; if it throws, endTransaction without
    // setTransactionSuccessful rolls it back.
    __db.beginTransaction();
    try {
      // The returned value is the rowid SQLite reports for the written trip row.
      long _result = __insertionAdapterOfAudioTrip.insertAndReturnId(trip);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addAudioPlace(final AudioPlace place) {
    __db.beginTransaction();
    try {
      // For a place inserted with id 0, the returned rowid is the id SQLite just assigned to it.
      long _result = __insertionAdapterOfAudioPlace.insertAndReturnId(place);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addAudioTripWithPlaces(final AudioTripWithPlaces trip) {
    // The default method's nested writes join this outer transaction, so the trip and all its
    // places commit together or not at all.
    __db.beginTransaction();
    try {
      // The interface's own body (compiled into DefaultImpls) runs inside the one transaction.
      List<Long> _result = AudioTripDao.DefaultImpls.addAudioTripWithPlaces(AudioTripDao_Impl.this, trip);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeAudioTrip(final int tripId) {
    // The statement is acquired before the transaction and released in finally, even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAudioTrip.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tripId);
      // Returns the number of rows deleted, 0 when no trip has that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAudioTrip.release(_stmt);
    }
  }

  @Override
  public Flowable<List<AudioTripWithPlaces>> observeAudioTrips() {
    // Reads every trip; the places are attached afterwards by the relation fetch.
    final String _sql = "SELECT * FROM AudioTrip";
    // The query has no bind arguments, so it is acquired with 0 parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Because both tables are observed, a change to any trip or any place reruns the whole read
    // and emits a fresh list.
    return RxRoom.createFlowable(__db, new String[]{"AudioPlace","AudioTrip"}, new Callable<List<AudioTripWithPlaces>>() {
      @Override
      public List<AudioTripWithPlaces> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Maps each trip id to the list its AudioTripWithPlaces holds, so the relation fetch can
          // fill those same lists in place.
          final ArrayMap<Integer, ArrayList<AudioPlace>> _collectionAudioPlaces = new ArrayMap<Integer, ArrayList<AudioPlace>>();
          // getColumnIndexOrThrow fails at once if the selected columns lack id or name.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          // Sized to the row count, so the list does not regrow while rows are added.
          final List<AudioTripWithPlaces> _result = new ArrayList<AudioTripWithPlaces>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioTripWithPlaces _item;
            final AudioTrip _tmpAudioTrip;
            // A trip object is left null only when both id and name are NULL.
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName))) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _tmpAudioTrip = new AudioTrip(_tmpId,_tmpName);
            }  else  {
              _tmpAudioTrip = null;
            }
            _item = new AudioTripWithPlaces(_tmpAudioTrip);
            // Places are attached only for a non-null id, because the id is the key of the
            // relation.
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final Integer _tmpKey = _cursor.getInt(_cursorIndexOfId);
              // Two rows with the same id share one list, so both see the same places.
              ArrayList<AudioPlace> _tmpCollection = _collectionAudioPlaces.get(_tmpKey);
              if(_tmpCollection == null) {
                _tmpCollection = new ArrayList<AudioPlace>();
                _collectionAudioPlaces.put(_tmpKey, _tmpCollection);
              }
              // The list is still empty here; it is filled when the relation fetch runs after the
              // loop.
              _item.setAudioPlaces(_tmpCollection);
            }
            _result.add(_item);
          }
          // One batched query fills every collected list before call returns the result.
          __fetchRelationshipAudioPlaceAsplNorririoLibraryAudioManagerLibraryModelAudioPlace(_collectionAudioPlaces);
          return _result;
        } finally {
          // The cursor is closed even when reading throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is returned to Room's pool only when the callable is collected, because
        // the Flowable may rerun it many times until then.
        _statement.release();
      }
    });
  }


  @Override
  public Flowable<AudioTripWithPlaces> observeAudioTrip(final int tripId) {
    // The same read as observeAudioTrips, but restricted to one trip id.
    final String _sql = "SELECT * FROM AudioTrip WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // tripId is bound once, and every rerun of the Flowable reuses that bound statement.
    _statement.bindLong(_argIndex, tripId);
    return RxRoom.createFlowable(__db, new String[]{"AudioPlace","AudioTrip"}, new Callable<AudioTripWithPlaces>() {
      @Override
      public AudioTripWithPlaces call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final ArrayMap<Integer, ArrayList<AudioPlace>> _collectionAudioPlaces = new ArrayMap<Integer, ArrayList<AudioPlace>>();
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final AudioTripWithPlaces _result;
          // Only the first row is read; when no trip has the id, the result is null.
          if(_cursor.moveToFirst()) {
            final AudioTrip _tmpAudioTrip;
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName))) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _tmpAudioTrip = new AudioTrip(_tmpId,_tmpName);
            }  else  {
              _tmpAudioTrip = null;
            }
            _result = new AudioTripWithPlaces(_tmpAudioTrip);
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final Integer _tmpKey = _cursor.getInt(_cursorIndexOfId);
              ArrayList<AudioPlace> _tmpCollection = _collectionAudioPlaces.get(_tmpKey);
              if(_tmpCollection == null) {
                _tmpCollection = new ArrayList<AudioPlace>();
                _collectionAudioPlaces.put(_tmpKey, _tmpCollection);
              }
              _result.setAudioPlaces(_tmpCollection);
            }
          } else {
            // With no trip, the map stays empty, so the relation fetch returns at once without a
            // query.
            _result = null;
          }
          __fetchRelationshipAudioPlaceAsplNorririoLibraryAudioManagerLibraryModelAudioPlace(_collectionAudioPlaces);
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

  @Override
  public List<AudioPlace> getAudioPlaces(final int tripId) {
    // A one-shot read on the calling thread; unlike the observe methods, it does not watch for
    // changes.
    final String _sql = "SELECT * FROM AudioPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLocationRadius = _cursor.getColumnIndexOrThrow("locationRadius");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Each row becomes one AudioPlace in cursor order; the query has no ORDER BY, so that order
      // is whatever SQLite returns.
      final List<AudioPlace> _result = new ArrayList<AudioPlace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioPlace _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Double _tmpLatitude;
        // isNull is checked first because getDouble on a NULL column gives 0.0, not null.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final double _tmpLocationRadius;
        // locationRadius is read into a primitive double, so a NULL column would read as 0.0.
        _tmpLocationRadius = _cursor.getDouble(_cursorIndexOfLocationRadius);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final int _tmpResourceId;
        _tmpResourceId = _cursor.getInt(_cursorIndexOfResourceId);
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpTripId;
        _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
        final long _tmpId;
        // The id is read as a long, matching the long id that the place insert binds.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // Constructor arguments follow the column order of the place INSERT statement.
        _item = new AudioPlace(_tmpName,_tmpLatitude,_tmpLongitude,_tmpLocationRadius,_tmpUri,_tmpResourceId,_tmpItemId,_tmpPosition,_tmpTripId,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled statement are released here, because this read runs only
      // once.
      _statement.release();
    }
  }

  @Override
  public Flowable<List<AudioPlace>> observeAudioPlaces(final int tripId) {
    // The same query as getAudioPlaces, but wrapped so it reruns on changes.
    final String _sql = "SELECT * FROM AudioPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    // Only the AudioPlace table is observed, so a change to trips alone does not rerun this query.
    return RxRoom.createFlowable(__db, new String[]{"AudioPlace"}, new Callable<List<AudioPlace>>() {
      @Override
      public List<AudioPlace> call() throws Exception {
        // Runs again on each change notification, building a new list from a fresh cursor every
        // time.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfLocationRadius = _cursor.getColumnIndexOrThrow("locationRadius");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          // A trip without places yields an empty list, not null.
          final List<AudioPlace> _result = new ArrayList<AudioPlace>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AudioPlace _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final double _tmpLocationRadius;
            _tmpLocationRadius = _cursor.getDouble(_cursorIndexOfLocationRadius);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final int _tmpResourceId;
            _tmpResourceId = _cursor.getInt(_cursorIndexOfResourceId);
            final int _tmpItemId;
            _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final int _tmpTripId;
            _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item = new AudioPlace(_tmpName,_tmpLatitude,_tmpLongitude,_tmpLocationRadius,_tmpUri,_tmpResourceId,_tmpItemId,_tmpPosition,_tmpTripId,_tmpId);
            _result.add(_item);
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


  @Override
  public Flowable<AudioPlace> observeCurrentAudioPlace(final int tripId) {
    // The current place is the AudioPlace row of this trip whose itemId matches a CurrentPlace row
    // for the same trip.
    final String _sql = "SELECT AudioPlace.* FROM AudioPlace INNER JOIN CurrentPlace ON CurrentPlace.itemId=AudioPlace.itemId AND CurrentPlace.tripId=AudioPlace.tripId WHERE AudioPlace.tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    // Because CurrentPlace is observed too, moving the current place emits the newly matched
    // AudioPlace.
    return RxRoom.createFlowable(__db, new String[]{"AudioPlace","CurrentPlace"}, new Callable<AudioPlace>() {
      @Override
      public AudioPlace call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Both tables have tripId, itemId and id, but only AudioPlace's columns are selected, so
          // each name, id included, maps to the AudioPlace column.
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfLocationRadius = _cursor.getColumnIndexOrThrow("locationRadius");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final AudioPlace _result;
          // If several joined rows match, only the first is returned; with none, the result is
          // null.
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final double _tmpLocationRadius;
            _tmpLocationRadius = _cursor.getDouble(_cursorIndexOfLocationRadius);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final int _tmpResourceId;
            _tmpResourceId = _cursor.getInt(_cursorIndexOfResourceId);
            final int _tmpItemId;
            _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final int _tmpTripId;
            _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result = new AudioPlace(_tmpName,_tmpLatitude,_tmpLongitude,_tmpLocationRadius,_tmpUri,_tmpResourceId,_tmpItemId,_tmpPosition,_tmpTripId,_tmpId);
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

  @Override
  public int getAudioPlacesSize(final int tripId) {
    // Counts one trip's places without loading them.
    final String _sql = "SELECT COUNT(*) FROM AudioPlace WHERE tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns one row even for a trip without places, and that row holds 0.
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

  /**
   * Fills the lists in _map with the places whose tripId is one of its keys; these are the same
   * lists already attached to the result objects.
   */
  private void __fetchRelationshipAudioPlaceAsplNorririoLibraryAudioManagerLibraryModelAudioPlace(final ArrayMap<Integer, ArrayList<AudioPlace>> _map) {
    final Set<Integer> __mapKeySet = _map.keySet();
    // No keys means no trip with an id was read, so no query runs.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each chunk copies the keys together with their original lists, so places added by the
      // recursive call land in the results. For a map of 2.5 times the limit, two full chunks run
      // inside the loop and the remaining half chunk runs after it.
      ArrayMap<Integer, ArrayList<AudioPlace>> _tmpInnerMap = new ArrayMap<Integer, ArrayList<AudioPlace>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _mapIndex = 0;
      int _tmpIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once and then replaced with a fresh, empty map.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipAudioPlaceAsplNorririoLibraryAudioManagerLibraryModelAudioPlace(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Integer, ArrayList<AudioPlace>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Keys left over after the loop form the last, smaller chunk.
      if(_tmpIndex > 0) {
        __fetchRelationshipAudioPlaceAsplNorririoLibraryAudioManagerLibraryModelAudioPlace(_tmpInnerMap);
      }
      // The whole map has been handled in chunks, so the single query below must not run as well.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the place columns for all collected trip ids in one IN query.
    _stringBuilder.append("SELECT `name`,`latitude`,`longitude`,`locationRadius`,`uri`,`resourceId`,`itemId`,`position`,`tripId`,`id` FROM `AudioPlace` WHERE `tripId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one placeholder per key; three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the key count, since the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys bind in key set order, starting at index 1.
    for (Integer _item : __mapKeySet) {
      // Keys are boxed Integers; a null one binds as NULL, which matches no row in an IN list.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 for a missing column. Without tripId, no row can be matched to a
      // list, so the method returns early, and the finally block still closes the cursor and
      // releases the statement.
      final int _itemKeyIndex = _cursor.getColumnIndex("tripId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLocationRadius = _cursor.getColumnIndexOrThrow("locationRadius");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      // tripId is both the relation key and a field of each place, so its index is looked up
      // twice.
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      while(_cursor.moveToNext()) {
        // Rows with a NULL tripId have no list to join and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Integer _tmpKey = _cursor.getInt(_itemKeyIndex);
          // A tripId that is not a key of this map finds no list, and its row is skipped.
          ArrayList<AudioPlace> _tmpCollection = _map.get(_tmpKey);
          if (_tmpCollection != null) {
            final AudioPlace _item_1;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final double _tmpLocationRadius;
            _tmpLocationRadius = _cursor.getDouble(_cursorIndexOfLocationRadius);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final int _tmpResourceId;
            _tmpResourceId = _cursor.getInt(_cursorIndexOfResourceId);
            final int _tmpItemId;
            _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final int _tmpTripId;
            _tmpTripId = _cursor.getInt(_cursorIndexOfTripId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1 = new AudioPlace(_tmpName,_tmpLatitude,_tmpLongitude,_tmpLocationRadius,_tmpUri,_tmpResourceId,_tmpItemId,_tmpPosition,_tmpTripId,_tmpId);
            // Appending to the shared list makes the place visible through the AudioTripWithPlaces
            // that holds that list.
            _tmpCollection.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
      // The pooled statement is released after every relation query, whether chunked or not.
      _stmt.release();
    }
  }
}
