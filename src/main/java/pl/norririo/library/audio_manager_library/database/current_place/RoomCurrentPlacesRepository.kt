/*
 * Implements current-place storage by delegating to the Room DAO. The Single wrappers defer the
 * insert or the delete until subscription and then run it on RxJava's io scheduler.
 */
package pl.norririo.library.audio_manager_library.database.current_place

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.library.audio_manager_library.model.CurrentPlace

class RoomCurrentPlacesRepository constructor(
    private val currentPlacesDao: CurrentPlacesDao
) : CurrentPlacesRepository {
    override fun observeCurrentPlace(tripId: Int): Flowable<CurrentPlace> =
        currentPlacesDao.observeCurrentPlace(tripId)

    override fun getCurrentPlace(tripId: Int): CurrentPlace? =
        currentPlacesDao.getCurrentPlace(tripId)

    override fun removeCurrentPlaces(tripId: Int): Int = currentPlacesDao.removeCurrentPlaces(tripId)

    /**
     * The DAO's Long row id is narrowed with toInt(), so row ids above Int.MAX_VALUE wrap to other
     * values.
     */
    override fun addCurrentPlace(place: CurrentPlace): Int =
        currentPlacesDao.addCurrentPlace(place).toInt()

    override fun completabelAddCurrentPlace(place: CurrentPlace): Single<Int> =
        Single.fromCallable { addCurrentPlace(place) }.subscribeOn(Schedulers.io())

    /**
     * Emits true if the delete removed any CurrentPlace row for the trip and false if the trip had
     * none.
     */
    override fun completableRemoveCurrentPlaces(tripId: Int): Single<Boolean> =
        Single.fromCallable { removeCurrentPlaces(tripId) != 0 }
            .subscribeOn(Schedulers.io())
}
