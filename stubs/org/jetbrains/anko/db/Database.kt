// Stand-in for Anko sqlite (not served by any registry): only the members this project calls.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null,
                                       version: Int = 1) : SQLiteOpenHelper(ctx, name, factory, version) {
    /**
     * Anko closes the database once no use is running; this keeps writableDatabase open and runs
     * one use at a time.
     */
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

/** Runs [code] in one transaction, committed only when it returns normally. */
fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    beginTransaction()
    try {
        code()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

/**
 * Types not listed, String aside, are stored as their toString() text, where Anko throws
 * IllegalArgumentException.
 */
private fun Array<out Pair<String, Any?>>.toContentValues() = ContentValues().also { values ->
    forEach { (key, value) ->
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            else -> values.put(key, value.toString())
        }
    }
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
        insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.insertOrThrow(tableName: String, vararg values: Pair<String, Any?>): Long =
        insertOrThrow(tableName, null, values.toContentValues())

/** Deletes every row of the table. */
fun SQLiteDatabase.delete(tableName: String): Int = delete(tableName, null, null)

class SelectQueryBuilder(private val database: SQLiteDatabase, private val tableName: String) {
    fun <T> exec(f: Cursor.() -> T): T = database.query(tableName, null, null, null, null, null, null).use { it.f() }
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)
