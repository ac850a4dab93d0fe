/*
 * Declares the visited-places operations in blocking form, in Single form that yields the same
 * results asynchronously, and as Flowable streams of a trip's places and their count.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import io.reactivex.Flowable
import io.reactivex.Single
import pl.norririo.library.audio_manager_library.model.VisitedPlace

interface VisitedPlacesRepository {

    fun addVisitedPlace(place: VisitedPlace): Int

    fun completableAddVisitedPlace(place: VisitedPlace): Single<Int>

    fun completableRemoveVisitedPlaces(tripId: Int): Single<Boolean>

    fun removeVisitedPlaces(tripId: Int): Int

    fun getVisitedPlaces(tripId: Int): List<VisitedPlace>

    fun observeVisitedPlaces(tripId: Int): Flowable<List<VisitedPlace>>

    fun observeVisitedPlacesSize(tripId: Int): Flowable<Int>
}
