/*
 * Maps Cursor rows onto IdentifiableEntity subclasses. Each public conversion first cleans the
 * names from getColumns with removeTableName and removeIfAlias and looks them up in the cursor. It
 * stores the resulting positions in indexes. Only then does it create instances by id and call
 * convert on each. Every entry point closes the cursor it was given, so a cursor can be passed to
 * only one call.
 */
package pl.norririo.framework.core_database.converterSystem

import android.database.Cursor
import pl.norririo.framework.core_database.extensions.removeIfAlias
import pl.norririo.framework.core_database.extensions.removeTableName
import pl.norririo.library.baseEntity.IdentifiableEntity

abstract class ConverterImpl<T : IdentifiableEntity> : Converter<T> {

    /**
     * Column positions in getColumns order, with -1 for a name the cursor lacks. The field is
     * shared by the whole instance and rebuilt on every conversion call.
     */
    protected var indexes: List<Int> = mutableListOf()

    abstract fun getColumns(): List<String>

    abstract fun createInstance(id: Int) : T

    /**
     * Unlike convertToList, this keeps duplicate ids. An exception on any row is printed and
     * swallowed, returning the rows converted so far; the finally block still closes the cursor.
     */
    override fun fastConvertToList(cursor: Cursor): List<T> {
        val columns = getColumns().map {
            removeIfAlias(it.removeTableName())
        }
        indexes = prepareIndexes(cursor, columns)

        val list = mutableListOf<T>()
        val idIndex = getIdIndex(cursor)
        try {
            while (cursor.moveToNext()) {
                val item = createInstance(cursor.getInt(idIndex))
                convert(cursor, item)
                list.add(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            cursor.close()
        }

        return list
    }

    protected open fun getIdIndex(cursor: Cursor) = cursor.getColumnIndex("id")

    open fun prepareIndexes(cursor: Cursor, columns: List<String>) = columns.map {
        cursor.getColumnIndex(it)
    }

    /**
     * Appends to the given list. An item equal to one already in it, by T's equals, replaces that
     * entry at its old position, so the order of first appearance is kept.
     */
    override fun convertToList(cursor: Cursor, list: MutableList<T>): List<T> {
        val columns = getColumns().map {
            removeIfAlias(it.removeTableName())
        }
        indexes = prepareIndexes(cursor, columns)

        val idIndex = getIdIndex(cursor)
        while (cursor.moveToNext()) {
            val id = cursor.getInt(idIndex)
            val item = createInstance(id)

            convert(cursor, item)

            if (!list.contains(item)) {
                list.add(item)
            } else {
                val oldIndex = list.indexOf(item)
                list[oldIndex] = item
            }
        }
        // This close is reached only if the loop finishes without throwing.
        cursor.close()
        return list
    }

    /**
     * An empty cursor yields createInstance(0). Otherwise only the first row is read, and id
     * becomes -1 when the cursor has no id column.
     */
    override fun convertSingle(cursor: Cursor): T {
        if (cursor.count == 0) {
            cursor.close()
            return createInstance(0)
        }

        val columns = getColumns().map {
            removeIfAlias(it.removeTableName())
        }
        indexes = prepareIndexes(cursor, columns)

        cursor.moveToNext()
        val idIndex = getIdIndex(cursor)
        val id = if (idIndex != -1) cursor.getInt(idIndex) else -1

        val item = createInstance(id)
        convert(cursor, item)
        cursor.close()
        return item
    }

    /**
     * Fills the caller's entity from the first row. On an empty cursor it returns a new
     * createInstance(0) instead of the passed entity.
     */
    override fun convertSingle(cursor: Cursor, entity: T): T {
        if (cursor.count == 0) {
            cursor.close()
            return createInstance(0)
        }

        val columns = getColumns().map {
            removeIfAlias(it.removeTableName())
        }
        indexes = prepareIndexes(cursor, columns)

        cursor.moveToNext()

        convert(cursor, entity)
        cursor.close()
        return entity
    }

    /**
     * Runs block only for a found column, since Cursor.getColumnIndex returns -1 for a missing
     * name.
     */
    fun Int.isCorrect(block: (Int) -> Unit) {
        if (this != -1) {
            block(this)
        }
    }
}
