/*
 * Room data-access interface for trips and their places. Its Flowable queries re-emit whenever the
 * tables they read change, and its plain methods block the calling thread. The inserts replace
 * rows that conflict. addAudioTripWithPlaces wraps the trip insert and its place inserts in one
 * transaction. observeCurrentAudioPlace joins AudioPlace with CurrentPlace to stream the place
 * that is current for a trip.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces

@Dao
interface AudioTripDao {
    @Query("SELECT * FROM AudioTrip")
    fun observeAudioTrips(): Flowable<List<AudioTripWithPlaces>>

    @Query("SELECT * FROM AudioTrip WHERE id=:tripId")
    fun observeAudioTrip(tripId: Int): Flowable<AudioTripWithPlaces>

    @Query("SELECT * FROM AudioPlace WHERE tripId=:tripId")
    fun getAudioPlaces(tripId: Int): List<AudioPlace>

    @Query("SELECT * FROM AudioPlace WHERE tripId=:tripId")
    fun observeAudioPlaces(tripId: Int): Flowable<List<AudioPlace>>

    /**
     * Matches on both itemId and tripId, so a CurrentPlace row only selects a place of the same
     * trip. While no matching row exists, Room emits nothing for this single-object Flowable.
     */
    @Query("SELECT AudioPlace.* FROM AudioPlace INNER JOIN CurrentPlace ON CurrentPlace.itemId=AudioPlace.itemId AND CurrentPlace.tripId=AudioPlace.tripId WHERE AudioPlace.tripId=:tripId")
    fun observeCurrentAudioPlace(tripId: Int): Flowable<AudioPlace>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAudioTrip(trip: AudioTrip): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAudioPlace(place: AudioPlace): Long

    /**
     * Because this is a transaction, an exception on any insert rolls back the trip as well. Each
     * place gets the id already held on the trip object; the row id that addAudioTrip returns is
     * not used. The result has one place row id per place, so a null or empty place list gives an
     * empty list.
     */
    @Transaction
    fun addAudioTripWithPlaces(trip: AudioTripWithPlaces): List<Long> {
        val result = mutableListOf<Long>()
        addAudioTrip(trip.audioTrip)
        trip.audioPlaces?.let {
            for (place in it) {
                place.tripId = trip.audioTrip.id
                result.add(addAudioPlace(place))
            }
        }
        return result
    }

    @Query("DELETE FROM AudioTrip WHERE id=:tripId")
    fun removeAudioTrip(tripId: Int): Int

    @Query("SELECT COUNT(*) FROM AudioPlace WHERE tripId=:tripId")
    fun getAudioPlacesSize(tripId: Int): Int
}
