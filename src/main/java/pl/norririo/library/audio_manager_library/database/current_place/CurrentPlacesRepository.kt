/*
 * Contract for current-place storage, offering a stream, blocking reads and writes, and
 * Single-wrapped variants of the insert and the delete.
 */
package pl.norririo.library.audio_manager_library.database.current_place

import io.reactivex.Flowable
import io.reactivex.Single
import pl.norririo.library.audio_manager_library.model.CurrentPlace

interface CurrentPlacesRepository {
    fun observeCurrentPlace(tripId: Int): Flowable<CurrentPlace>
    fun getCurrentPlace(tripId: Int): CurrentPlace?

    fun removeCurrentPlaces(tripId: Int): Int
    fun completableRemoveCurrentPlaces(tripId: Int): Single<Boolean>

    fun addCurrentPlace(place: CurrentPlace): Int
    /**
     * Emits the inserted row id as an Int.
     */
    fun completabelAddCurrentPlace(place: CurrentPlace): Single<Int>
}
