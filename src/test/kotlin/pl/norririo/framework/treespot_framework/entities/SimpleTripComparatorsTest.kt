/*
 * Sorts three trips with SimpleTrip's length and weight comparators. A zero length must sort after
 * every measured trip, and a higher weight must come first.
 */
package pl.norririo.framework.treespot_framework.entities

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

@RunWith(RobolectricTestRunner::class)
class SimpleTripComparatorsTest {

    /**
     * Distances 0.0, 12.0 and 3.5 with weights 1, 5 and 3; trip 1 has no measured length.
     */
    private val trips = listOf(
            SimpleTrip(1, distance = 0.0, weight = 1),
            SimpleTrip(2, distance = 12.0, weight = 5),
            SimpleTrip(3, distance = 3.5, weight = 3))

    @Before
    fun labels() {
        // Runs before each test and places the Robolectric application in BaseTreespotApplication.
        BaseTreespotApplication.application = RuntimeEnvironment.getApplication()
    }

    @Test
    fun tripsWithoutALengthSortAfterTheMeasuredOnes() {
        // 3.5 comes before 12.0, and trip 1 with distance 0.0 goes last instead of first.
        assertEquals(listOf(3, 2, 1), trips.sortedWith(Comparator(SimpleTrip.lengthComparator.comparator)).map { it.id })
    }

    @Test
    fun aHigherWeightComesFirst() {
        // Weights 5, 3 and 1 give ids 2, 3 and 1.
        assertEquals(listOf(2, 3, 1), trips.sortedWith(Comparator(SimpleTrip.weightComparator.comparator)).map { it.id })
    }
}
