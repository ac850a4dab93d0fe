/*
 * Keeps the stored state of audio-guided trips (which place is current and which were visited) and
 * gives callers reactive access to it. The outer class holds the repositories; the inner classes
 * split the work: GeneralManager reads and moves the current place by trip id, ActiveTripManager
 * binds one trip id and delegates to a fresh GeneralManager, Database writes trips and history,
 * and Service starts or stops the location service. Most writes are Singles that use
 * Schedulers.io(), and composite steps call other Singles with blockingGet inside that background
 * callable. Trip selection, service mode and newly reached places go through the shared
 * AudioTripBridge.
 */
package pl.norririo.library.audio_manager_library.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import pl.norririo.library.audio_manager_library.R
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.model.CurrentPlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.audio_manager_library.service.AudioTripBridge
import pl.norririo.library.audio_manager_library.service.AudioguideMode
import pl.norririo.library.audio_manager_library.service.AudioguideService
import pl.norririo.library.location_provider_library.permission.PermissionManager

class AudioguideManager(@SuppressLint("StaticFieldLeak") private val context: Context,
                        val audioTripDao: AudioTripRepository,
                        val visitedPlacesDao: VisitedPlacesRepository,
                        val currentPlacesDao: CurrentPlacesRepository) {

    fun setActiveTrip(tripId: Int) {
        // Anyone subscribed to the shared activeTripId subject gets this id, whatever manager
        // instance sent it.
        AudioTripBridge.activeTripId.onNext(tripId)
    }

    /** Makes the first place of the trip (by position) the current one. */
    private fun resetCurrentPlace(tripId: Int): Single<Boolean> {
        // An empty trip yields false and leaves existing current-place rows untouched; otherwise
        // old rows are removed first, so one current row is kept per trip.
        return Single.fromCallable {
            audioTripDao.getAudioPlaces(tripId).sortedBy { it.position }.let {
                if (it.isNotEmpty()) {
                    currentPlacesDao.removeCurrentPlaces(tripId)
                    currentPlacesDao.addCurrentPlace(CurrentPlace(tripId, it.first().itemId))
                    println("Marek add current in reset ${it.first().name}")
                    true
                } else
                    false
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * The fifth and sixth constructor arguments start as null and 0, and only the field matching
     * the type is then filled in.
     */
    private fun prepareAudioList(tripId: Int,
                                 audioguidePlaceList: List<AudioguidePlace>): List<AudioPlace> {
        return audioguidePlaceList.map {
            AudioPlace(it.name, it.latitude, it.longitude, it.locationRadius, null, 0, it.itemId,
                    it.position, tripId).apply {
                // The file value must be a String for URL and FILE and an Int for RESOURCE, or the
                // cast throws ClassCastException.
                when (it.type) {
                    AudioType.URL -> uri = it.file as String
                    AudioType.RESOURCE -> resourceId = it.file as Int
                    AudioType.FILE -> uri = (it.file as String)
                }
            }
        }
    }

    /**
     * Holds no state besides tripId, so a new GeneralManager per call behaves the same as a shared
     * one.
     */
    inner class ActiveTripManager(val tripId: Int) {
        fun observeAudioTrip(): Flowable<AudioTripWithPlaces> = GeneralManager().observeAudioTrip(tripId)

        fun observeVisitedPlaces(): Flowable<List<VisitedPlace>> {
            return GeneralManager().observeVisitedPlaces(tripId)
        }

        fun observeCurrentPlace(): Flowable<AudioPlace> {
            return GeneralManager().observeCurrentPlace(tripId)
        }

        fun observeNewAudioPlace(): PublishSubject<AudioPlace> {
            // Returns the shared subject itself, so every manager and trip sees the same
            // emissions.
            return AudioTripBridge.newAudioPlace
        }

        /** Emits true once every place of the trip has been visited. */
        fun observeEndOfAudioTrip(): Flowable<Boolean> {
            // False is emitted on every change before completion too, and the place count is
            // queried again on each emission, e.g. 3 visited of 5 gives false and 5 of 5 gives
            // true.
            return visitedPlacesDao.observeVisitedPlacesSize(tripId)
                    .map { it == audioTripDao.getAudioPlacesSize(tripId) }
        }

        fun setTripPosition(itemId: Int, previousVisited: Boolean): Single<Boolean> {
            return GeneralManager().setCurrentPlace(tripId, itemId, previousVisited)
        }

        fun moveToNext(itemId: Int, previousVisited: Boolean = true): Single<Boolean> {
            return GeneralManager().moveToNext(tripId, itemId, previousVisited)
        }

        fun moveToNextTripPosition(previousVisited: Boolean = true): Single<Boolean> {
            return GeneralManager().moveToNextTripPosition(tripId, previousVisited)
        }

        fun addCurrentPlaceToVisited(): Single<Boolean> {
            return GeneralManager().addCurrentPlaceToVisited(tripId)
        }
    }

    inner class GeneralManager {
        fun observeAudioTrips(): Flowable<List<AudioTripWithPlaces>> = audioTripDao.observeAudioTrips()

        fun observeAudioTrip(id: Int): Flowable<AudioTripWithPlaces> = audioTripDao.observeAudioTrip(id)

        fun observeVisitedPlaces(tripId: Int): Flowable<List<VisitedPlace>> {
            return visitedPlacesDao.observeVisitedPlaces(tripId).distinctUntilChanged()
        }

        fun observeCurrentPlace(tripId: Int): Flowable<AudioPlace> {
            return audioTripDao.observeCurrentAudioPlace(tripId).distinctUntilChanged()
        }

        /** Sets the current place; with [previousVisited] all places before it are marked as visited. */
        fun setCurrentPlace(tripId: Int, itemId: Int, previousVisited: Boolean): Single<Boolean> {
            return Single.fromCallable {
                // The current row is written before the item is looked up, so an itemId not in the
                // trip still becomes current while first throws NoSuchElementException and fails
                // the Single.
                currentPlacesDao.removeCurrentPlaces(tripId)
                currentPlacesDao.addCurrentPlace(CurrentPlace(tripId, itemId)).also {
                    audioTripDao.getAudioPlaces(tripId).first { it.itemId == itemId }.let {
                        println("Marek add current in set ${it.name}")

                        if (previousVisited) {
                            // Only places with a lower position than the new current one are
                            // marked, e.g. positions 0 to 3 with the target at index 2 mark the
                            // first two; each insert blocks in turn.
                            audioTripDao.getAudioPlaces(tripId).sortedBy { it.position }.let {
                                it.indexOfFirst { it.itemId == itemId }.let { index ->
                                    it.subList(0, index).forEach { place ->
                                        Database().addVisitedPlace(tripId, place.itemId).blockingGet()
                                    }
                                }
                            }
                        }
                    }
                }
                // True is returned whenever no exception is thrown, whatever previousVisited was.
                true
            }.subscribeOn(Schedulers.io())
        }

        fun addCurrentPlaceToVisited(tripId: Int): Single<Boolean> {
            return Single.fromCallable {
                // False comes back when there is no current row or the current item is not among
                // the trip's places; otherwise the result is whether the insert returned a
                // non-zero value.
                audioTripDao.getAudioPlaces(tripId).let { audioPlaces ->
                    currentPlacesDao.getCurrentPlace(tripId)?.let { currentPlace ->
                        audioPlaces.firstOrNull { it.itemId == currentPlace.itemId }?.let {
                            Database().addVisitedPlace(tripId, it.itemId).map { it != 0 }.blockingGet()
                        } ?: false
                    }
                } ?: false
            }.subscribeOn(Schedulers.io())
        }

        fun moveToNext(tripId: Int, itemId: Int, previousVisited: Boolean = true): Single<Boolean> {
            return Single.fromCallable {
                audioTripDao.getAudioPlaces(tripId).let {
                    // The index follows the order getAudioPlaces returns, not a sort by position.
                    // An absent itemId gives -1, so a non-empty list moves to its first entry.
                    val position = it.indexOfFirst { it.itemId == itemId }
                    // The last entry, or an empty list where -1 < -1 fails, yields false and
                    // changes nothing.
                    if (position < it.size - 1) {
                        println("Marek move to next position")
                        setCurrentPlace(tripId, it[position + 1].itemId, previousVisited).blockingGet()
                    } else
                        false
                }
            }.subscribeOn(Schedulers.io())
        }

        fun moveToNextTripPosition(tripId: Int, previousVisited: Boolean = true): Single<Boolean> {
            return Single.fromCallable {
                audioTripDao.getAudioPlaces(tripId).let { audioPlaces ->
                    val position = currentPlacesDao.getCurrentPlace(tripId)?.let {
                        it.itemId.let { currentId ->
                            audioPlaces.indexOfFirst { it.itemId == currentId }
                        }
                    } ?: 0
                    if (position < audioPlaces.size - 1) {
                        println("Marek move to next position")
                        setCurrentPlace(tripId, audioPlaces[position + 1].itemId, previousVisited).blockingGet()
                    } else
                        false
                }
            }.subscribeOn(Schedulers.io())
        }
    }

    inner class Database {
        fun removeAudioTrip(tripId: Int): Single<Boolean> {
            // True only when the DAO reports a non-zero result for the delete.
            return Single.fromCallable { audioTripDao.removeAudioTrip(tripId) != 0 }.subscribeOn(Schedulers.io())
        }

        fun removeAudioTripHistory(tripId: Int): Single<Boolean> {
            return Single.fromCallable {
                visitedPlacesDao.removeVisitedPlaces(tripId)
                // The reset sets the first place as current again after history is cleared. The
                // returned flag reflects only whether current-place rows were removed, not the
                // reset's result.
                currentPlacesDao.removeCurrentPlaces(tripId).also { resetCurrentPlace(tripId).blockingGet() }.let { it != 0 }
            }.subscribeOn(Schedulers.io())
        }

        /**
         * No scheduler is set here; callers above block on it from their io callables.
         */
        fun addVisitedPlace(tripId: Int, itemId: Int): Single<Int> = visitedPlacesDao.completableAddVisitedPlace(VisitedPlace(tripId, itemId))

        fun addAudioTrip(tripId: Int, name: String, audioguidePlaceList: List<AudioguidePlace>): Single<Boolean> {
            // The delete result is ignored; it only orders the removal before the insert so the
            // trip is replaced.
            return removeAudioTrip(tripId).flatMap {
                AudioTripWithPlaces(AudioTrip(tripId, name)).apply {
                    audioPlaces = prepareAudioList(tripId, audioguidePlaceList)
                }.let {
                    audioTripDao.addAudioTripWithPlaces(it)
                }
            }.flatMap {
                // A trip that still has a current row keeps it and emits false; otherwise the
                // first place by position becomes current and the reset's result is emitted.
                currentPlacesDao.getCurrentPlace(tripId)?.let {
                    Single.just(false)
                }
                        ?: resetCurrentPlace(tripId)
            }
        }
    }

    inner class Service {
        fun startLocationService(fragmentActivity: FragmentActivity, audioguideMode: AudioguideMode): Disposable {
            // The returned Disposable belongs to the caller, who must dispose it to drop the
            // permission subscription.
            return PermissionManager(fragmentActivity).getLocationPermission().subscribe(
                    { hasPermission ->
                        if (hasPermission) {
                            // The mode is stored on the shared bridge before the start intent is
                            // sent.
                            AudioTripBridge.mode = audioguideMode
                            context.startService(Intent(context, AudioguideService::class.java))
                        } else
                            Toast.makeText(context, R.string.msg_location_required,
                                    Toast.LENGTH_LONG).show()
                    },
                    { throw it })
        }

        /**
         * Sends a stop request for the service with no permission check.
         */
        fun stopLocationService() {
            context.stopService(Intent(context, AudioguideService::class.java))
        }
    }

}
