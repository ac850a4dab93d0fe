/*
 * Room access to the CurrentPlace table keyed by tripId: one insert, a streaming and a blocking
 * read, and a delete of every row for a trip.
 */
package pl.norririo.library.audio_manager_library.database.current_place

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable
import pl.norririo.library.audio_manager_library.model.CurrentPlace

@Dao
interface CurrentPlacesDao {
    /**
     * Uses Room's default ABORT strategy, so a conflicting row makes the insert throw instead of
     * replacing; returns the new row id.
     */
    @Insert()
    fun addCurrentPlace(place: CurrentPlace): Long

    @Query("SELECT * FROM CurrentPlace WHERE tripId=:tripId")
    fun observeCurrentPlace(tripId: Int): Flowable<CurrentPlace>

    @Query("SELECT * FROM CurrentPlace WHERE tripId=:tripId")
    fun getCurrentPlace(tripId: Int): CurrentPlace?

    @Query("DELETE FROM CurrentPlace WHERE tripId=:tripId")
    fun removeCurrentPlaces(tripId: Int): Int
}
