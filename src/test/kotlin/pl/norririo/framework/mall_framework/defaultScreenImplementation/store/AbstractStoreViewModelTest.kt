package pl.norririo.framework.mall_framework.defaultScreenImplementation.store

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.MallTestDatabase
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

        val stores = StoreViewModel()
                .loadStores(StoreSqlBuilder().withName().withHasPromotions().withLevel()
                        .filterByCategoryId { FilterOption.IN(it, listOf(10, 11)) }
                        .sortByName { SortOption.DESC(it) })
                .filter { it is ListScreenModel.Loaded }
                .map { (it as ListScreenModel.Loaded).data }
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()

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
}
