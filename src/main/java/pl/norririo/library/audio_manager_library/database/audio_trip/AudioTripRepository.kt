/*
 * Contract for trip and place storage. The observe methods return streams and the plain get, add
 * and remove methods run synchronously. addAudioTripWithPlaces and runRemoveAudioTrip wrap their
 * work in a Single that reports the outcome as a Boolean.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip

import io.reactivex.Flowable
import io.reactivex.Single
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces

interface AudioTripRepository {
    fun observeAudioTrips(): Flowable<List<AudioTripWithPlaces>>
    fun observeAudioTrip(tripId: Int): Flowable<AudioTripWithPlaces>
    fun observeCurrentAudioPlace(tripId: Int): Flowable<AudioPlace>
    fun observeAudioPlaces(tripId: Int): Flowable<List<AudioPlace>>

    fun getAudioPlaces(tripId: Int): List<AudioPlace>
    fun addAudioTrip(trip: AudioTrip): Long
    fun addAudioPlace(place: AudioPlace): Long
    fun addAudioTripWithPlaces(trip: AudioTripWithPlaces): Single<Boolean>

    fun removeAudioTrip(tripId: Int): Int
    fun getAudioPlacesSize(tripId: Int): Int
    fun runRemoveAudioTrip(tripId: Int): Single<Boolean>
}
