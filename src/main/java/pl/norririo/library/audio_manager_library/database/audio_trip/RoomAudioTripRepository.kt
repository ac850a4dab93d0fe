/*
 * Implements the trip repository by passing each call straight to the Room DAO. Only the two
 * Single methods add behaviour: they wrap the DAO call in Single.fromCallable, so nothing runs
 * until subscription, and then run it on RxJava's io scheduler. Each turns the DAO's result into a
 * Boolean.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces

class RoomAudioTripRepository constructor(
    private val audioTripDao: AudioTripDao
) : AudioTripRepository {
    override fun observeCurrentAudioPlace(tripId: Int): Flowable<AudioPlace> =
        audioTripDao.observeCurrentAudioPlace(tripId)

    override fun observeAudioPlaces(tripId: Int): Flowable<List<AudioPlace>> =
        audioTripDao.observeAudioPlaces(tripId)

    override fun observeAudioTrips(): Flowable<List<AudioTripWithPlaces>> =
        audioTripDao.observeAudioTrips()

    override fun observeAudioTrip(tripId: Int): Flowable<AudioTripWithPlaces> =
        audioTripDao.observeAudioTrip(tripId)

    override fun getAudioPlaces(tripId: Int): List<AudioPlace> = audioTripDao.getAudioPlaces(tripId)

    override fun addAudioTrip(trip: AudioTrip): Long = audioTripDao.addAudioTrip(trip)
    override fun addAudioPlace(place: AudioPlace): Long = audioTripDao.addAudioPlace(place)
    override fun removeAudioTrip(tripId: Int) = audioTripDao.removeAudioTrip(tripId)
    override fun getAudioPlacesSize(tripId: Int): Int = audioTripDao.getAudioPlacesSize(tripId)

    /**
     * Emits true only if at least one place row was inserted. A trip saved with a null or empty
     * place list still reaches the database but yields false, and an insert failure arrives as an
     * error, not as false.
     */
    override fun addAudioTripWithPlaces(trip: AudioTripWithPlaces): Single<Boolean> =
        Single.fromCallable { audioTripDao.addAudioTripWithPlaces(trip).isNotEmpty() }
            .subscribeOn(Schedulers.io())

    /**
     * The DAO returns the number of deleted rows: for example, 1 for an existing trip id gives
     * true, and 0 for an unknown id gives false.
     */
    override fun runRemoveAudioTrip(tripId: Int): Single<Boolean> =
        Single.fromCallable { removeAudioTrip(tripId) != 0 }.subscribeOn(Schedulers.io())
}
