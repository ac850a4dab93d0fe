/*
 * Contract for turning Android Cursor rows into entities: a whole list, one new entity, or filling
 * an entity passed in.
 */
package pl.norririo.framework.core_database.converterSystem

import android.database.Cursor

interface Converter<T : Any> {

    fun fastConvertToList(cursor: Cursor) : List<T>

    fun convertToList(cursor: Cursor, list: MutableList<T> = mutableListOf()) : List<T>

    fun convertSingle(cursor: Cursor, entity: T) : T

    fun convertSingle(cursor: Cursor): T

    fun convert(cursor: Cursor, entity: T): Int
}
