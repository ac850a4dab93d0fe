/*
 * Loads the top-level store categories through an anonymous AbstractStoreCategoryViewModel and
 * checks their order. The query selects every column plus sequence, keeps parent id 0 and sorts by
 * sequence ascending. The stream is then narrowed to its first ListScreenModel.Loaded value.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.storeCategory

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreCategorySqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

@RunWith(RobolectricTestRunner::class)
class AbstractStoreCategoryViewModelTest {

    @Test
    fun theTopCategoriesComeInTheirSequence() {
        MallTestDatabase.start(*MallTestDatabase.mall)

        val categories = object : AbstractStoreCategoryViewModel() {}
                .loadStoreCategories(StoreCategorySqlBuilder().withAll().withSequence()
                        .filterByParentId { FilterOption.EQ(it, 0) }
                        .sortBySequence { SortOption.ASC(it) })
                .filter { it is ListScreenModel.Loaded }
                .map { (it as ListScreenModel.Loaded).data }
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()

        // Jedzenie (sequence 1) comes before Zdrowie (sequence 2) even though its id is larger, so
        // the order follows sequence and not id.
        assertEquals(listOf(Triple(11, "Jedzenie", 1), Triple(10, "Zdrowie", 2)),
                categories.map { Triple(it.id, it.title, it.sequence) })
    }
}
