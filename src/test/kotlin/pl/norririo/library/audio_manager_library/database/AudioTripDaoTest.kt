/*
 * Runs the audio trip DAO against an in-memory Room database. A trip and its places are inserted
 * together, then read back through RxJava streams and plain queries. The trip is linked to a
 * current place and finally removed. Main-thread queries are allowed because the test calls the
 * DAO and blocks on its streams on the test thread itself. The database is closed after each test.
 */
package pl.norririo.library.audio_manager_library.database

import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.CurrentPlace

@RunWith(RobolectricTestRunner::class)
class AudioTripDaoTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with its own empty database.
     */
    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AudioguideDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    private val dao = database.audioTripDao

    @After
    fun close() = database.close()

    /**
     * Builds a place whose item id also appears in its name and uri, so any of the three tells
     * places apart. Latitude can be passed as null to check how a missing coordinate is stored.
     */
    private fun place(itemId: Int, position: Int, latitude: Double? = 50.1) =
            AudioPlace("place $itemId", latitude, 23.1, 15.0, "http://host/$itemId.mp3", -1, itemId, position, 0)

    @Test
    fun tripWithPlacesRoundTripsAndRemovingTheTripRemovesItsPlaces() {
        val rowIds = dao.addAudioTripWithPlaces(AudioTripWithPlaces(AudioTrip(7, "Old town")).apply {
            audioPlaces = listOf(place(11, 1), place(12, 2, latitude = null))
        })

        // The two row ids match the two places inserted.
        assertEquals(2, rowIds.size)
        val trip = dao.observeAudioTrip(7).blockingFirst()
        assertEquals(AudioTrip(7, "Old town"), trip.audioTrip)
        // places are tagged with the trip's id on the way in
        assertEquals(listOf(7, 7), trip.audioPlaces!!.map { it.tripId })
        // Item 12 was built with a null latitude, and the assertion expects it to come back as
        // null, not as a default number.
        val second = dao.getAudioPlaces(7).first { it.itemId == 12 }
        assertNull(second.latitude)
        assertEquals("http://host/12.mp3", second.uri)
        // Only one trip was added, so the trip list stream holds one entry.
        assertEquals(1, dao.observeAudioTrips().blockingFirst().size)

        database.currentPlacesDao.addCurrentPlace(CurrentPlace(7, 12))
        val current = dao.observeCurrentAudioPlace(7).blockingFirst()
        assertEquals("place 12", current.name)
        // the place's own id, not the CurrentPlace row's
        assertEquals(second.id, current.id)

        // Removing the trip reports one row. Afterwards the trip's place count is zero, so its
        // places went with it.
        assertEquals(1, dao.removeAudioTrip(7))
        assertEquals(0, dao.getAudioPlacesSize(7))
    }
}
