/*
 * Checks that loadHours for a show at a cinema returns exactly seven day entries with ids 0 to 6.
 * Each entry holds that day's times in order, even when the list is empty.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.repertoire_framework.RepertoireTestData.at

@RunWith(RobolectricTestRunner::class)
class AbstractCinemaRepertoireViewModelTest {

    @Test
    fun theHoursOfAShowAtACinemaAreGroupedIntoTheNextSevenDays() {
        MallTestDatabase.start(*RepertoireTestData.tables)

        // Show 100 at cinema 200: the expected hours are exactly the fixture's times for that
        // pair.
        val days = object : AbstractCinemaRepertoireViewModel() {}
                .loadHours(100, 200)
                .filter { it is ListScreenModel.Loaded }
                .map { (it as ListScreenModel.Loaded).data }
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()

        // The 19:00 show is at the other venue, and the one nine days ahead is past the week
        assertEquals((0..6).toList(), days.map { it.id })
        // Days 2 to 6 stay in the result as empty lists. Leaving them out is the binder's job,
        // which HoursListAdapterTest covers.
        assertEquals(listOf(listOf(at(0, 18), at(0, 20, 30)), listOf(at(1, 18))) + List(5) { emptyList() },
                days.map { it.hours })
    }
}
