/*
 * Checks that the SimpleEvent comparator with id 2 sorts a mix of dated and undated events into
 * the order 1, 2, 3.
 */
package pl.norririo.framework.treespot_framework.entities

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

@RunWith(RobolectricTestRunner::class)
class SimpleEventComparatorsTest {

    @Test
    fun eventsWithAndWithoutAStartDateSortByDate() {
        // BaseTreespotApplication.application is set first, for the code that reads it while the
        // comparators are built.
        BaseTreespotApplication.application = RuntimeEnvironment.getApplication()
        val dateComparator = SimpleEvent.getComparators().single { it.id == 2 }
        val events = listOf(SimpleEvent(1, dateStart = Date(1000)), SimpleEvent(2), SimpleEvent(3, dateStart = Date(2000)))

        // The comparator field is wrapped with Comparator so sortedWith can use it; event 2 has no
        // date and must end up between the dates 1000 ms and 2000 ms.
        assertEquals(listOf(1, 2, 3), events.sortedWith(Comparator(dateComparator.comparator)).map { it.id })
    }
}
