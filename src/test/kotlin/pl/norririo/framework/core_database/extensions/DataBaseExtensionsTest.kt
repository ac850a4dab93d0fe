/*
 * Checks that a column expression, with its table name stripped, resolves to its alias when it has
 * one and to its bare name otherwise.
 */
package pl.norririo.framework.core_database.extensions

import org.junit.Assert.assertEquals
import org.junit.Test

class DataBaseExtensionsTest {

    @Test
    fun convertersFindAnAliasedColumnByItsAliasAndAPlainOneByItsName() {
        assertEquals("category_name", removeIfAlias("item_category_translation.name as category_name".removeTableName()))
        assertEquals("name", removeIfAlias("item_translation.name".removeTableName()))
    }
}
