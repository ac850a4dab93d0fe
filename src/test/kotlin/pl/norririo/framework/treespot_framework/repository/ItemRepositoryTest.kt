/*
 * Seeds four places across categories 7, 8 and 9, plus a join-table link of place 4 to category 7.
 * A weight-sorted query for category 7 must return places by either link, with names, weights and
 * positions, and a zero coordinate must leave the position null.
 */
package pl.norririo.framework.treespot_framework.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

@RunWith(RobolectricTestRunner::class)
class ItemRepositoryTest {

    @Test
    fun placesOfACategoryComeInWeightOrderWithTheirNamesWeightsAndPositions() {
        TestDatabase.start(
                UpdateModel("item", arrayOf("id", "category_id", "type", "weight", "latitude", "longitude"), arrayOf(
                        arrayOf(1, 7, "object", 2, 50.15, 23.12),
                        arrayOf(2, 7, "object", 9, 0.0, 0.0),
                        arrayOf(3, 8, "object", 5, 50.2, 23.2),
                        arrayOf(4, 9, "object", 1, 50.3, 23.3))),
                UpdateModel("item_translation", arrayOf("item_id", "lang", "name"), arrayOf(
                        arrayOf(1, "pl", "Ratusz"), arrayOf(2, "pl", "Cerkiew"),
                        arrayOf(3, "pl", "Muzeum"), arrayOf(4, "pl", "Kościół"))),
                // item 4 belongs to category 7 through the join table only
                UpdateModel("item_has_category", arrayOf("item_id", "category_id"), arrayOf(arrayOf(4, 7))))

        // filterByAnyCategoryId matches the item's own category_id or a row in item_has_category.
        // sortByWeight with DESC puts the heaviest first.
        val sql = ItemSqlBuilder().withSimple().withWeight()
                .filterByAnyCategoryId { FilterOption.EQ(it, 7) }
                .sortByWeight { SortOption.DESC(it) }
                .buildSql()
        // The call returns the converted list directly, so no stream needs awaiting.
        val places = ItemRepository(SimpleItemConverter()).simpleGetAndConvertItems(sql)

        // Places 2 (weight 9), 1 (weight 2) and 4 (weight 1) match; place 3 in category 8 does
        // not.
        assertEquals(listOf("Cerkiew", "Ratusz", "Kościół"), places.map { it.name })
        assertEquals(listOf(9, 2, 1), places.map { it.weight })
        // places[1] is place 1, whose stored latitude 50.15 must come through unchanged.
        assertEquals(50.15, places[1].position!!.latitude, 1e-9)
        // a zero coordinate means the position is missing
        assertNull(places[0].position)
    }
}
