/*
 * Cursor and SQLiteDatabase helpers that read columns by names that may carry a "table." prefix,
 * and that write key-value pairs. Readers strip the prefix, find the column index and pass it to a
 * caller lambda; a missing column either runs a default lambda or is skipped. Writes turn pairs
 * into ContentValues and turn the -1 failure id into SQLException.
 */
package pl.norririo.framework.core_database.extensions

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

inline fun Cursor.getIndexWithDefaultValue(
    columnName: String,
    settingDefaultFunction: () -> Unit,
    settingFunction: (index: Int) -> Unit
) {
    try {
        // A missing column throws IllegalArgumentException and routes to the default callback; an
        // IllegalArgumentException thrown inside settingFunction lands there too.
        val columnIndex = getIndexFromTreespotColumnOrThrow(columnName)
        settingFunction(columnIndex)
    } catch (e: IllegalArgumentException) {
        settingDefaultFunction()
    }
}

/**
 * Expects the query to alias its result column as max.
 */
fun Cursor.getMaxValue(): Int = getInt(getColumnIndex("max"))

/**
 * Any nonzero integer counts as true.
 */
fun Cursor.getBoolean(index: Int) = getInt(index) != 0

fun Cursor.getIndexAndSetValue(
    columnName: String,
    settingFunction: (index: Int) -> Unit
) =
    try {
        settingFunction(getIndexFromTreespotColumnOrThrow(columnName))
    } catch (e: Exception) {
        // Only IllegalStateException and IllegalArgumentException, such as a missing column, are
        // swallowed; every other exception propagates.
        when (e) {
            is IllegalStateException, is IllegalArgumentException -> {
            }
            else -> throw e
        }
    }

/**
 * Keeps the part after the first dot: "t.name" gives "name", and "a.b.c" gives "b".
 */
fun Cursor.getIndexFromTreespotColumn(columnName: String) =
    getColumnIndex(if (columnName.contains(".")) columnName.split(".")[1] else columnName)

fun Cursor.getIndexFromTreespotColumnOrThrow(columnName: String) =
    getColumnIndexOrThrow(columnName.removeTableName())


/**
 * Does nothing when the column is missing, its text is null or empty, or parsing fails.
 */
fun Cursor.getIndexAndSetDate(
    columnName: String,
    dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
    settingFunction: (date: Date) -> Unit
) =
    try {
        getDate(
            getIndexFromTreespotColumnOrThrow(
                columnName
            ),
            dateFormat
        )?.let(settingFunction)
    } catch (e: IllegalArgumentException) {
    } catch (e: ParseException) {
    }

/**
 * Null or empty text yields null instead of a parse attempt.
 */
fun Cursor.getDate(index: Int, dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) =
    getString(index)?.run {
        if (isEmpty())
            null
        else
            dateFormat.parse(this)
    }

/**
 * A null column value becomes the empty string.
 */
fun Cursor.getNullableString(index: Int) = getString(index) ?: ""

/**
 * Inserts the values and throws [SQLException] when the insert reports failure (-1).
 */
@Throws(SQLException::class)
fun SQLiteDatabase.insertWithConflictOrThrow(tableName: String, vararg values: Pair<String, Any?>, conflickAlgorithm: Int = SQLiteDatabase.CONFLICT_REPLACE): Long {
    val id = insertWithOnConflict(tableName, null, values.toContentValues(), conflickAlgorithm)
    // insertWithOnConflict reports failure as -1 rather than throwing; with the default
    // CONFLICT_REPLACE, a clash replaces the row instead of failing.
    if (id == -1L) {
        throw SQLException()
    }
    return id
}


fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val cv = ContentValues()
    for ((tag, value) in this) {
        // Each value goes to the matching typed put, and null goes to putNull; any other type,
        // such as Char, throws IllegalArgumentException.
        when (value) {
            null -> cv.putNull(tag)
            is Boolean -> cv.put(tag, value)
            is Byte -> cv.put(tag, value)
            is ByteArray -> cv.put(tag, value)
            is Double -> cv.put(tag, value)
            is Float -> cv.put(tag, value)
            is Int -> cv.put(tag, value)
            is Long -> cv.put(tag, value)
            is Short -> cv.put(tag, value)
            is String -> cv.put(tag, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value::class.java.name}")
        }
    }

    return cv
}

/**
 * Same first-dot rule as getIndexFromTreespotColumn, applied to the string itself.
 */
fun String.removeTableName() = if (contains(".")) split(".")[1] else this
/**
 * Takes the text after the first " as ": "count(*) as max" gives "max".
 */
fun removeIfAlias(column: String) = if (column.contains(" as ")) column.split(" as ")[1] else column
