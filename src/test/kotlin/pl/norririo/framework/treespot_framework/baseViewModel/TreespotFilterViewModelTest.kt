/*
 * Seeds the test database with two trip categories, one object category and two trips. It then
 * asks TreespotFilterViewModel for the trip filters. The first model must be a category dialog
 * holding only the trip categories, and the second a range picker bounded by the longest trip.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType

@RunWith(RobolectricTestRunner::class)
class TreespotFilterViewModelTest {

    @Test
    fun tripFiltersOfferTheTopTripCategoriesAndARangeUpToTheLongestTrip() {
        TestDatabase.start(
                // no parent_id column: the categories are top-level
                UpdateModel("item_category", arrayOf("id", "type"), arrayOf(arrayOf(5, "trip"), arrayOf(6, "object"), arrayOf(7, "trip"))),
                UpdateModel("item_category_translation", arrayOf("item_category_id", "lang", "name"),
                        arrayOf(arrayOf(5, "pl", "Szlaki piesze"), arrayOf(6, "pl", "Zabytki"), arrayOf(7, "pl", "Szlaki rowerowe"))),
                UpdateModel("item", arrayOf("id", "type"), arrayOf(arrayOf(10, "trip"), arrayOf(11, "trip"))),
                UpdateModel("trip", arrayOf("item_id", "distance"), arrayOf(arrayOf(10, 12.5), arrayOf(11, 40.0))))

        // The timeout turns a stream that never emits into a failure after 20 seconds, instead of
        // a blockingFirst that waits forever.
        val models = TreespotFilterViewModel().loadFilterModels(CategoryType.TRIP)
                .timeout(20, TimeUnit.SECONDS).blockingFirst()

        // Category 6 has type object and so must not appear among the trip categories.
        assertEquals(setOf("Szlaki piesze", "Szlaki rowerowe"),
                (models[0] as FilterModelType.CategoryDialog).categories.map { it.parentCategory.name }.toSet())
        // The longer of the trips, 40.0 against 12.5, sets the bound and comes out as the whole
        // number 40.
        assertEquals(40, (models[1] as FilterModelType.RangePicker).longestTrip)
    }
}
