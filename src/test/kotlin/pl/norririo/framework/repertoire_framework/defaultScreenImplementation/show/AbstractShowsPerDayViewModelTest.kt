/*
 * Loads venue 201's show times joined with their shows and the venue name, sorted ascending by
 * time, and checks both the order and the id each row carries.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.repertoire_framework.RepertoireTestData.at
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

@RunWith(RobolectricTestRunner::class)
class AbstractShowsPerDayViewModelTest {

    @Test
    fun eachShowTimeOfAVenueComesWithItsShowInTimeOrder() {
        MallTestDatabase.start(*RepertoireTestData.tables)

        // Venue 201 has three times in the fixture: film 100 today at 19:00 and tomorrow at 20:00,
        // and play 102 in two days at 17:00. Ascending time order yields them in that sequence.
        val rows = object : AbstractShowsPerDayViewModel() {}
                .loadVenueShowTimeList(VenueShowTimeSqlBuilder().withAll()
                        .filterByVenueItemId { FilterOption.EQ(it, 201) }
                        .sortByTime { SortOption.ASC(it) })
                .filter { it is ListScreenModel.Loaded }
                .map { (it as ListScreenModel.Loaded).data }
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()

        assertEquals(listOf(Triple("Dom Kultury", "Kobieta na wojnie", at(0, 19)), Triple("Dom Kultury", "Kobieta na wojnie", at(1, 20)),
                Triple("Dom Kultury", "Hamlet", at(2, 17))),
                rows.map { Triple(it.venueShowTime.venueName, it.show.title, it.venueShowTime.time) })
        // Each row's id is its show's item id, so the film appears twice with id 100.
        assertEquals(listOf(100, 100, 102), rows.map { it.id })
    }
}
