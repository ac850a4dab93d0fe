/*
 * Drives AudioguideManager over an in-memory Room database through its Database and
 * ActiveTripManager helpers. It then checks the rows those helpers leave in the current-place and
 * visited-place tables. Every test first adds the same three-place trip, with the places given out
 * of position order. The tests cover four behaviours: a new trip starts at the lowest position,
 * and setting a position can mark all earlier places visited. Stepping forward follows the stored
 * list order, and the trip ends once every place is visited. The helpers return RxJava singles and
 * observables that the tests block on, so each write has finished before the tables are read.
 */
package pl.norririo.library.audio_manager_library.manager

import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.library.audio_manager_library.database.AudioguideDatabase
import pl.norririo.library.audio_manager_library.database.audio_trip.RoomAudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.RoomCurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.RoomVisitedPlacesRepository
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace

@RunWith(RobolectricTestRunner::class)
class AudioguideManagerTest {

    /**
     * One trip id shared by the helpers and by every test.
     */
    private val tripId = 3
    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AudioguideDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    /**
     * Each repository wraps a DAO of the same database, so the manager's writes are visible to the
     * direct DAO reads below.
     */
    private val manager = AudioguideManager(RuntimeEnvironment.getApplication(),
            RoomAudioTripRepository(database.audioTripDao),
            RoomVisitedPlacesRepository(database.visitedPlacesDao),
            RoomCurrentPlacesRepository(database.currentPlacesDao))

    @After
    fun close() = database.close()

    /** Items 20, 10, 30 given out of order; by position the trip runs 10, 20, 30. */
    private fun addTrip() = manager.Database().addAudioTrip(tripId, "Trail", listOf(
            AudioguidePlace(AudioType.RESOURCE, 42, "Church", 20, 2),
            AudioguidePlace(AudioType.URL, "http://host/10.mp3", "Gate", 10, 1),
            AudioguidePlace(AudioType.FILE, "/data/30.mp3", "Square", 30, 3))).blockingGet()

    /**
     * The current-place row is force-unwrapped, so this throws if the trip has none.
     */
    private fun currentItemId() = database.currentPlacesDao.getCurrentPlace(tripId)!!.itemId

    /**
     * Sorting makes the comparison independent of the order the rows come back in.
     */
    private fun visitedItemIds() = database.visitedPlacesDao.getVisitedPlaces(tripId).map { it.itemId }.sorted()

    @Test
    fun newTripStartsAtTheFirstPositionWithFilesByType() {
        assertTrue(addTrip())

        // Item 10 has position 1, the lowest, so it becomes current even though it was passed
        // second.
        assertEquals(10, currentItemId())
        val places = database.audioTripDao.getAudioPlaces(tripId).associateBy { it.itemId }
        // Each AudioType stores its source in a different field. RESOURCE goes into resourceId,
        // while URL and FILE both go into uri.
        assertEquals(42, places.getValue(20).resourceId)
        assertEquals("http://host/10.mp3", places.getValue(10).uri)
        assertEquals("/data/30.mp3", places.getValue(30).uri)
    }

    @Test
    fun settingThePositionMarksEveryEarlierPlaceVisited() {
        addTrip()

        // Moving to item 30, at position 3, with previousVisited marks positions 1 and 2, items 10
        // and 20, as visited.
        assertTrue(manager.ActiveTripManager(tripId).setTripPosition(30, previousVisited = true).blockingGet())

        assertEquals(30, currentItemId())
        assertEquals(listOf(10, 20), visitedItemIds())
    }

    @Test
    fun movingToTheNextPositionStopsAtTheLastPlace() {
        addTrip()
        val active = manager.ActiveTripManager(tripId)
        // A second ActiveTripManager sets the position, so the first instance sees the change only
        // through the shared tables.
        manager.ActiveTripManager(tripId).setTripPosition(30, previousVisited = false).blockingGet()

        // the step follows the DAO's list order (20, 10, 30 as stored), so 30 is the last place
        assertFalse(active.moveToNextTripPosition().blockingGet())
        active.setTripPosition(20, previousVisited = false).blockingGet()
        // From item 20, first in stored order, the next stored place is item 10, so the move
        // succeeds. With previousVisited false, nothing is marked visited.
        assertTrue(active.moveToNextTripPosition(previousVisited = false).blockingGet())
        assertEquals(10, currentItemId())
        assertEquals(emptyList<Int>(), visitedItemIds())
    }

    @Test
    fun tripEndsOnceEveryPlaceIsVisited() {
        addTrip()
        val active = manager.ActiveTripManager(tripId)
        active.setTripPosition(30, previousVisited = true).blockingGet()
        // Items 10 and 20 are visited but the current item 30 is not, so the trip has not ended
        // yet.
        assertFalse(active.observeEndOfAudioTrip().blockingFirst())

        // Adding the current place completes the set of three visited places.
        assertTrue(active.addCurrentPlaceToVisited().blockingGet())

        assertTrue(active.observeEndOfAudioTrip().blockingFirst())
    }
}
