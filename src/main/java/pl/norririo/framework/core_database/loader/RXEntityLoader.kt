/*
 * Implements EntityLoader on whichever ControlledDatabase the AbstractDatabaseManager reports at
 * call time, because the database getter is read again on every access. Single-returning methods
 * run rawQuery inside queryDatabase and map the cursor through the converter. The simple methods
 * query the helper's readable database directly on the calling thread.
 */
package pl.norririo.framework.core_database.loader

import android.database.Cursor

import io.reactivex.Single

import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

class RXEntityLoader<T>(private val databaseManager: AbstractDatabaseManager) : EntityLoader<T> {

    val database: ControlledDatabase get() = databaseManager.currentDatabase

    override fun load(rawSql: RawSql): Single<Cursor> {
        return database.queryDatabase { it.readableDatabase.rawQuery(rawSql.sql, rawSql.array) }
    }

    override fun simpleLoad(rawSql: RawSql): Cursor? {
        val db = database.treespotDatabaseHelper.readableDatabase
        // A null readable database yields null, which the converter overloads turn into null or an
        // empty list.
        return db?.rawQuery(rawSql.sql, rawSql.array)
    }

    override fun load(converter: (Cursor) -> List<T>, rawSql: RawSql): Single<List<T>> {
        // The cursor is not closed here; the converter receives it.
        return load(rawSql).map { converter(it) }
    }

    override fun loadSingle(converter: (Cursor) -> T, rawSql: RawSql): Single<T> {
        return load(rawSql).map { converter(it) }
    }

    override fun simpleLoadList(converter: (Cursor) -> List<T>, rawSql: RawSql): List<T> {
        return simpleLoad(rawSql)?.let { cursor -> converter(cursor) } ?: emptyList()
    }

    override fun simpleLoad(converter: (Cursor) -> T, rawSql: RawSql): T? {
        return simpleLoad(rawSql)?.let { cursor -> converter(cursor) }
    }
}
