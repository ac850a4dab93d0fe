/*
 * Checks the cursor helpers that turn a qualified column name into a cursor column: the alias is
 * used when one is given, a missing column falls back to the default action, and a date is set
 * only from a column that holds a full date and time.
 */
package pl.norririo.framework.core_database.extensions

import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataBaseExtensionsTest {

    @Test
    fun convertersFindAnAliasedColumnByItsAliasAndAPlainOneByItsName() {
        // removeTableName drops the table prefix, and removeIfAlias then keeps the part after
        // "as".
        assertEquals("category_name", removeIfAlias("item_category_translation.name as category_name".removeTableName()))
        assertEquals("name", removeIfAlias("item_translation.name".removeTableName()))
    }

    @Test
    fun aMissingColumnGivesTheDefaultAndAMissingOrMalformedDateIsNotSet() {
        val cursor = MatrixCursor(arrayOf("date_start", "date_end", "date_add")).apply {
            addRow(arrayOf("2019-06-01 10:00:00", null, "2019-06-01"))
            moveToFirst()
        }
        var weight = 0
        cursor.getIndexWithDefaultValue("item.weight", { weight = -1 }) { weight = cursor.getInt(it) }
        assertEquals(-1, weight)
        val dates = mutableListOf<String>()
        listOf("event.date_start", "event.date_end", "event.date_add", "event.date_expire").forEach { column ->
            cursor.getIndexAndSetDate(column) { dates += column }
        }
        // date_end is null, date_add holds only a date and date_expire is not a cursor column, so
        // only date_start reaches the setter.
        assertEquals(listOf("event.date_start"), dates)
    }
}
