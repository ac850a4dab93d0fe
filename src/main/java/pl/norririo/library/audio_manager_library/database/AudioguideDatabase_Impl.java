/*
 * Creates and manages an SQLite database of four tables (AudioPlace, AudioTrip, VisitedPlace,
 * CurrentPlace) through Room's open-helper classes, and hands out one shared DAO of each kind.
 * createOpenHelper wraps a delegate that creates, drops, opens and validates the schema, and Room
 * invokes those hooks as the database is created, migrated or opened. createInvalidationTracker
 * registers the same four tables so observers hear of changes. clearAllTables empties all four in
 * one transaction, and each DAO getter builds its instance lazily on first use, locking on this
 * object.
 */
package pl.norririo.library.audio_manager_library.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripDao;
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripDao_Impl;
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesDao;
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesDao_Impl;
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesDao;
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesDao_Impl;

public final class AudioguideDatabase_Impl extends AudioguideDatabase {
  /**
   * The three DAO fields are volatile so that the unlocked null check in each getter sees an
   * instance fully published by whichever thread built it.
   */
  private volatile AudioTripDao _audioTripDao;

  private volatile VisitedPlacesDao _visitedPlacesDao;

  private volatile CurrentPlacesDao _currentPlacesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 6; the first string after it must equal the hash
    // written into room_master_table in createAllTables, because RoomOpenHelper checks the stored
    // value against it on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AudioPlace` (`name` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `locationRadius` REAL NOT NULL, `uri` TEXT, `resourceId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `tripId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`tripId`) REFERENCES `AudioTrip`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The tripId index lets the cascade and per-trip lookups find child rows without scanning
        // the whole table.
        _db.execSQL("CREATE  INDEX `index_AudioPlace_tripId` ON `AudioPlace` (`tripId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AudioTrip` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The composite key stores each (tripId, itemId) pair at most once. With no foreign key
        // here, rows survive deletion of their trip.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VisitedPlace` (`tripId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, PRIMARY KEY(`tripId`, `itemId`))");
        // Unlike VisitedPlace, rows get their own autoincrement id, so the same (tripId, itemId)
        // pair may appear more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CurrentPlace` (`tripId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c9b49dd2ebf64a51477fc90a91a56c46\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four data tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `AudioPlace`");
        _db.execSQL("DROP TABLE IF EXISTS `AudioTrip`");
        _db.execSQL("DROP TABLE IF EXISTS `VisitedPlace`");
        _db.execSQL("DROP TABLE IF EXISTS `CurrentPlace`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; otherwise each callback is called
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker and callbacks run, so they work against an
        // opened database.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off on each new connection, so it must be turned
        // on at every open for the cascade to apply.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is set up before user callbacks, so their writes are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each block builds the expected TableInfo and compares it with what TableInfo.read finds
        // on disk; any mismatch throws and stops the open. The last Column argument is the
        // primary-key position: 0 for non-key, else 1-based, so VisitedPlace's tripId=1 and
        // itemId=2 match PRIMARY KEY(tripId, itemId).
        final HashMap<String, TableInfo.Column> _columnsAudioPlace = new HashMap<String, TableInfo.Column>(10);
        _columnsAudioPlace.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAudioPlace.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsAudioPlace.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsAudioPlace.put("locationRadius", new TableInfo.Column("locationRadius", "REAL", true, 0));
        _columnsAudioPlace.put("uri", new TableInfo.Column("uri", "TEXT", false, 0));
        _columnsAudioPlace.put("resourceId", new TableInfo.Column("resourceId", "INTEGER", true, 0));
        _columnsAudioPlace.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0));
        _columnsAudioPlace.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsAudioPlace.put("tripId", new TableInfo.Column("tripId", "INTEGER", true, 0));
        _columnsAudioPlace.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioPlace = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the delete action, the update action, then local and
        // referenced columns, mirroring the CREATE TABLE clause.
        _foreignKeysAudioPlace.add(new TableInfo.ForeignKey("AudioTrip", "CASCADE", "NO ACTION",Arrays.asList("tripId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAudioPlace = new HashSet<TableInfo.Index>(1);
        _indicesAudioPlace.add(new TableInfo.Index("index_AudioPlace_tripId", false, Arrays.asList("tripId")));
        final TableInfo _infoAudioPlace = new TableInfo("AudioPlace", _columnsAudioPlace, _foreignKeysAudioPlace, _indicesAudioPlace);
        final TableInfo _existingAudioPlace = TableInfo.read(_db, "AudioPlace");
        // Equality covers columns, foreign keys and indices, so a migration that left out
        // index_AudioPlace_tripId would also fail here.
        if (! _infoAudioPlace.equals(_existingAudioPlace)) {
          throw new IllegalStateException("Migration didn't properly handle AudioPlace(pl.norririo.library.audio_manager_library.model.AudioPlace).\n"
                  + " Expected:\n" + _infoAudioPlace + "\n"
                  + " Found:\n" + _existingAudioPlace);
        }
        final HashMap<String, TableInfo.Column> _columnsAudioTrip = new HashMap<String, TableInfo.Column>(2);
        _columnsAudioTrip.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAudioTrip.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioTrip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioTrip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioTrip = new TableInfo("AudioTrip", _columnsAudioTrip, _foreignKeysAudioTrip, _indicesAudioTrip);
        final TableInfo _existingAudioTrip = TableInfo.read(_db, "AudioTrip");
        if (! _infoAudioTrip.equals(_existingAudioTrip)) {
          throw new IllegalStateException("Migration didn't properly handle AudioTrip(pl.norririo.library.audio_manager_library.model.AudioTrip).\n"
                  + " Expected:\n" + _infoAudioTrip + "\n"
                  + " Found:\n" + _existingAudioTrip);
        }
        final HashMap<String, TableInfo.Column> _columnsVisitedPlace = new HashMap<String, TableInfo.Column>(2);
        _columnsVisitedPlace.put("tripId", new TableInfo.Column("tripId", "INTEGER", true, 1));
        _columnsVisitedPlace.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisitedPlace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisitedPlace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVisitedPlace = new TableInfo("VisitedPlace", _columnsVisitedPlace, _foreignKeysVisitedPlace, _indicesVisitedPlace);
        final TableInfo _existingVisitedPlace = TableInfo.read(_db, "VisitedPlace");
        if (! _infoVisitedPlace.equals(_existingVisitedPlace)) {
          throw new IllegalStateException("Migration didn't properly handle VisitedPlace(pl.norririo.library.audio_manager_library.model.VisitedPlace).\n"
                  + " Expected:\n" + _infoVisitedPlace + "\n"
                  + " Found:\n" + _existingVisitedPlace);
        }
        final HashMap<String, TableInfo.Column> _columnsCurrentPlace = new HashMap<String, TableInfo.Column>(3);
        _columnsCurrentPlace.put("tripId", new TableInfo.Column("tripId", "INTEGER", true, 0));
        _columnsCurrentPlace.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0));
        _columnsCurrentPlace.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentPlace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrentPlace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentPlace = new TableInfo("CurrentPlace", _columnsCurrentPlace, _foreignKeysCurrentPlace, _indicesCurrentPlace);
        final TableInfo _existingCurrentPlace = TableInfo.read(_db, "CurrentPlace");
        if (! _infoCurrentPlace.equals(_existingCurrentPlace)) {
          throw new IllegalStateException("Migration didn't properly handle CurrentPlace(pl.norririo.library.audio_manager_library.model.CurrentPlace).\n"
                  + " Expected:\n" + _infoCurrentPlace + "\n"
                  + " Found:\n" + _existingCurrentPlace);
        }
      }
    }, "c9b49dd2ebf64a51477fc90a91a56c46", "911beae38a7b3f4b2817b9d5ce703755");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the concrete helper, which calls the callback
    // above during create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Every table the DAOs touch must be listed, or changes to it would never reach observers.
    return new InvalidationTracker(this, "AudioPlace","AudioTrip","VisitedPlace","CurrentPlace");
  }

  @Override
  public void clearAllTables() {
    // Deleting all rows and running VACUUM block, so calls from the main thread are rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With checks deferred or off, deleting AudioPlace before or after AudioTrip causes no
      // violation mid-transaction.
      _db.execSQL("DELETE FROM `AudioPlace`");
      _db.execSQL("DELETE FROM `AudioTrip`");
      _db.execSQL("DELETE FROM `VisitedPlace`");
      _db.execSQL("DELETE FROM `CurrentPlace`");
      super.setTransactionSuccessful();
    } finally {
      // Running this in finally ends the transaction and restores enforcement even when a DELETE
      // throws.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint moves write-ahead-log content into the main file before VACUUM; the
      // returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while a caller's outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AudioTripDao getAudioTripDao() {
    // Double-checked locking: the fast path returns without locking once the DAO exists, and the
    // second check inside the lock keeps two racing threads from each building one.
    if (_audioTripDao != null) {
      return _audioTripDao;
    } else {
      synchronized(this) {
        if(_audioTripDao == null) {
          _audioTripDao = new AudioTripDao_Impl(this);
        }
        return _audioTripDao;
      }
    }
  }

  @Override
  public VisitedPlacesDao getVisitedPlacesDao() {
    // Same lazy pattern as getAudioTripDao, guarded by the same lock on this object.
    if (_visitedPlacesDao != null) {
      return _visitedPlacesDao;
    } else {
      synchronized(this) {
        if(_visitedPlacesDao == null) {
          _visitedPlacesDao = new VisitedPlacesDao_Impl(this);
        }
        return _visitedPlacesDao;
      }
    }
  }

  @Override
  public CurrentPlacesDao getCurrentPlacesDao() {
    // Same lazy pattern; all three getters share one lock, so building one DAO briefly blocks the
    // first call to the others.
    if (_currentPlacesDao != null) {
      return _currentPlacesDao;
    } else {
      synchronized(this) {
        if(_currentPlacesDao == null) {
          _currentPlacesDao = new CurrentPlacesDao_Impl(this);
        }
        return _currentPlacesDao;
      }
    }
  }
}
