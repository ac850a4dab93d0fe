/*
 * Loads stores through a bare AbstractStoreViewModel subclass against the seeded mall data. The
 * list test follows the ListScreenModel stream from loadStores to its first Loaded value. The
 * detail tests call loadStore, read storeEmitter, and check how the hours row is chosen. A store
 * with no rows of its own falls back to a shared row. Among several rows, the one whose dates hold
 * today wins over one that has ended and one with no dates.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.MallTestDatabase.table
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/** Stores loaded from the database through a view model as an app on the framework has it. */
@RunWith(RobolectricTestRunner::class)
class AbstractStoreViewModelTest {

    private class StoreViewModel : AbstractStoreViewModel()

    @Test
    fun theListHoldsTheStoresOfTheCategoriesSortedByNameWithTheirPromotions() {
        MallTestDatabase.start(*MallTestDatabase.mall)

        /**
         * loadStores returns a stream of screen models, so the test skips everything but Loaded
         * and casts to reach the store list; sorting by name DESC puts Bistro before Apteka.
         */
        val stores = StoreViewModel()
                .loadStores(StoreSqlBuilder().withName().withHasPromotions().withLevel()
                        .filterByCategoryId { FilterOption.IN(it, listOf(10, 11)) }
                        .sortByName { SortOption.DESC(it) })
                .filter { it is ListScreenModel.Loaded }
                .map { (it as ListScreenModel.Loaded).data }
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()

        /**
         * Each store in categories 10 and 11 appears once, with hasPromotions and level from the
         * columns selected by withHasPromotions and withLevel.
         */
        assertEquals(listOf(Triple("Bistro", false, 1), Triple("Apteka", true, 0)),
                stores.map { Triple(it.name, it.hasPromotions, it.level) })
    }

    @Test
    fun theDetailTakesTheStoreAndTheFirstHoursByWeightForIt() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        val viewModel = StoreViewModel()

        viewModel.loadStore(2)
        val store = viewModel.storeEmitter.timeout(10, TimeUnit.SECONDS).blockingFirst()

        assertEquals(listOf("Bistro", "Obiady domowe", "ul. Rynek 2"), listOf(store.name, store.description, store.address))
        // Store 2 has no hours of its own: the shared row without store_id applies to every day
        assertEquals(List(7) { 480 to 1200 }, store.openTime.map { it.startTime to it.endTime })
    }

    /**
     * Builds a timestamp relative to the current time in the yyyy-MM-dd HH:mm:ss text given to the
     * date columns, so the date test holds whenever it runs.
     */
    private fun daysFromNow(days: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(Calendar.getInstance().apply { add(Calendar.DATE, days) }.time)

    @Test
    fun theDetailTakesTheHoursWhoseDatesHoldTodayOverEndedOrUndatedOnes() {
        // The extra store_open_time rows are for store 1 and set only day 1. Row 1 (weight 0)
        // ended yesterday, row 2 (weight 1) runs from yesterday to a week from now, and row 3
        // (weight 2) has no dates. Row 2 is chosen even though undated row 3 has the higher
        // weight.
        MallTestDatabase.start(*MallTestDatabase.mall, table("store_open_time", "id", "store_id", "weight",
                "day_1_start", "day_1_end", "date_start", "date_end", rows = listOf(
                listOf(1, 1, 0, 60, 120, null, daysFromNow(-1)),
                listOf(2, 1, 1, 600, 840, daysFromNow(-1), daysFromNow(7)),
                listOf(3, 1, 2, 540, 1260, null, null))))
        val viewModel = StoreViewModel()

        viewModel.loadStore(1)
        val store = viewModel.storeEmitter.timeout(10, TimeUnit.SECONDS).blockingFirst()

        // The holiday hours from yesterday to next week apply, not the ones that ended yesterday
        assertEquals(600 to 840, store.openTime[0].let { it.startTime to it.endTime })
    }
}
