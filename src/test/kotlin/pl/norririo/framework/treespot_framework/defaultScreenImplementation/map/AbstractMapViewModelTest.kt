/*
 * Runs AbstractMapViewModel over a test database of three trips laid on route segments. A clicked
 * segment must load into listEmitter exactly the trips that use it and be kept as lastClickedInfo.
 * A trip loaded by id must arrive on tripDetailRelay as a Success carrying its trip values.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_treespot_framework.router.click.ClickedInfo
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.state.ResponseModel

@RunWith(RobolectricTestRunner::class)
class AbstractMapViewModelTest {

    /**
     * Supplies the three repositories the abstract view model needs. Trip details and list items
     * convert rows with SimpleTripConverter, points of interest with SimpleItemConverter.
     */
    private class TripMapViewModel : AbstractMapViewModel<SimpleTrip, SimpleItem>() {
        override val tripDetailRepository = ItemRepository(SimpleTripConverter())
        override val poiRepository = ItemRepository(SimpleItemConverter())
        override val itemRepository = ItemRepository(SimpleTripConverter())
    }

    /**
     * Trips 10 and 11 share route segment 100, and trip 12 alone uses segment 200.
     */
    private fun startWithThreeTrips() = TestDatabase.start(
            UpdateModel("item", arrayOf("id", "type"), arrayOf(arrayOf(10, "trip"), arrayOf(11, "trip"), arrayOf(12, "trip"))),
            UpdateModel("item_translation", arrayOf("item_id", "lang", "name"),
                    arrayOf(arrayOf(10, "pl", "Szlak Ikon"), arrayOf(11, "pl", "Szlak Tatarski"), arrayOf(12, "pl", "Szlak Rowerowy"))),
            UpdateModel("trip", arrayOf("item_id", "distance", "duration", "difficulty"),
                    arrayOf(arrayOf(10, 12.5, 3, 1), arrayOf(11, 7.0, 2, 2), arrayOf(12, 40.0, 4, 3))),
            UpdateModel("trip_has_route_segment", arrayOf("trip_id", "route_segment_id"),
                    arrayOf(arrayOf(10, 100), arrayOf(11, 100), arrayOf(12, 200))))

    @Test
    fun aClickedSegmentLoadsTheTripsRunningThroughIt() {
        startWithThreeTrips()
        val viewModel = TripMapViewModel()
        // The click carries the segment ids under it and the map position it hit.
        val click = ClickedInfo(listOf(100), LatLng(50.1, 23.1))

        // The lambda hands its argument back as it is.
        viewModel.loadItemsByClickedSegment(click) { it }
        // listEmitter may emit other states before the result, so only the Loaded state is
        // awaited. The cast to SimpleTrip is unchecked.
        val loaded = viewModel.listEmitter.filter { it is ListScreenModel.Loaded }
                .timeout(20, TimeUnit.SECONDS).blockingFirst() as ListScreenModel.Loaded<SimpleTrip>

        // Segment 100 yields trips 10 and 11 but not 12. Sets are compared because the order is
        // not part of the rule.
        assertEquals(setOf("Szlak Ikon", "Szlak Tatarski"), loaded.data.map { it.name }.toSet())
        assertEquals(setOf(12.5, 7.0), loaded.data.map { it.distance }.toSet())
        assertEquals(click, viewModel.lastClickedInfo)
    }

    @Test
    fun aTripLoadedByIdArrivesAsSuccessWithItsTripValues() {
        startWithThreeTrips()
        val viewModel = TripMapViewModel()

        // The result is not returned; it is emitted on tripDetailRelay, which is awaited next.
        viewModel.loadTripById(12)
        val trip = viewModel.tripDetailRelay.observable.filter { it is ResponseModel.Success }
                .timeout(20, TimeUnit.SECONDS).blockingFirst().successData!!

        // Name, distance, duration and difficulty of trip 12 are compared as strings in one list.
        assertEquals(listOf("Szlak Rowerowy", "40.0", "4", "3"),
                listOf(trip.name, trip.distance.toString(), trip.duration.toString(), trip.difficulty.toString()))
    }
}
