/*
 * Checks that a store whose optional columns are all NULL converts to an entity with empty strings
 * instead of nulls. The store row and its "pl" translation are seeded, then StoreRepository runs
 * the SQL that StoreSqlBuilder builds, and the entity's text fields are compared.
 */
package pl.norririo.framework.mall_framework.converter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.MallTestDatabase.table
import pl.norririo.framework.mall_framework.repository.StoreRepository
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

@RunWith(RobolectricTestRunner::class)
class StoreConverterTest {

    @Test
    fun aStoreWithoutAddressContactsOrDescriptionReadsThemAsEmpty() {
        // Saver stores a null value, or a column the update leaves out, as NULL: the tables have no defaults
        MallTestDatabase.start(
                table("store", "id", "code", "address", "email", "phone", "website", "logo",
                        rows = listOf(listOf(4, null, null, null, null, null, null))),
                table("store_translation", "store_id", "lang", "name", "description", rows = listOf(listOf(4, "pl", "Kiosk", null))))

        // withAll selects every store column, and filterById with FilterOption.EQ limits the query
        // to id 4; simpleGetAndConvertItem returns a nullable item, and !! requires that the row
        // was found.
        val store = StoreRepository().simpleGetAndConvertItem(StoreSqlBuilder().withAll().filterById { FilterOption.EQ(it, 4) }.buildSql())!!

        // Only name has a value. address, code, email, phone, www and logo come from NULL store
        // columns, and description comes from the NULL translation column; all of them read as "".
        assertEquals(listOf("Kiosk", "", "", "", "", "", "", ""),
                listOf(store.name, store.address, store.code, store.email, store.phone, store.www, store.logo, store.description))
    }
}
