/*
 * Wraps the visited-places DAO. The plain methods run their query on the calling thread. The two
 * Single variants defer the same blocking call through fromCallable and subscribe on the RxJava io
 * scheduler, so the work runs only once they are subscribed to. The Flowable methods pass Room's
 * observable queries through unchanged.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.library.audio_manager_library.model.VisitedPlace

internal class RoomVisitedPlacesRepository(private val visitedPlacesDao: VisitedPlacesDao) :
    VisitedPlacesRepository {
    override fun completableAddVisitedPlace(place: VisitedPlace): Single<Int> {
        return Single.fromCallable { addVisitedPlace(place) }
            .subscribeOn(Schedulers.io())
    }

    override fun completableRemoveVisitedPlaces(tripId: Int): Single<Boolean> {
        // Emits true when the delete removed at least one row for the trip, and false when no row
        // matched.
        return Single.fromCallable { removeVisitedPlaces(tripId) != 0 }
            .subscribeOn(Schedulers.io())
    }

    override fun removeVisitedPlaces(tripId: Int): Int {
        return visitedPlacesDao.removeVisitedPlaces(tripId)
    }

    override fun observeVisitedPlacesSize(tripId: Int): Flowable<Int> {
        return visitedPlacesDao.observeVisitedPlacesSize(tripId)
    }

    override fun getVisitedPlaces(tripId: Int): List<VisitedPlace> {
        return visitedPlacesDao.getVisitedPlaces(tripId)
    }

    override fun observeVisitedPlaces(tripId: Int): Flowable<List<VisitedPlace>> {
        return visitedPlacesDao.observeVisitedPlaces(tripId)
    }

    override fun addVisitedPlace(place: VisitedPlace): Int {
        return visitedPlacesDao.addVisitedPlace(place).toInt()
    }

}
