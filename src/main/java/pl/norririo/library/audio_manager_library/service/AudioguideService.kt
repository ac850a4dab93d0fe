/*
 * Runs a foreground service that follows the user's location and announces audio places of the
 * active trip when the user comes within range of them. On creation it posts an ongoing
 * notification and subscribes to AudioTripBridge.activeTripId. Each new trip id tears down the
 * previous pipeline and builds a fresh one. That pipeline combines the visited places, the trip
 * with its places, the current place id and location updates. On every combined emission that
 * carries a successful location, each place that is in range, allowed by the ordering mode and not
 * yet visited is pushed into AudioTripBridge.newAudioPlace.
 */
package pl.norririo.library.audio_manager_library.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import com.google.android.gms.location.LocationRequest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import org.koin.android.ext.android.inject
import pl.norririo.library.audio_manager_library.R
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.logger.AudioManagerLogger
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

/**
 * Implements PermissionManagerProvider so the service can pass itself to LocationProvider.
 */
class AudioguideService : LifecycleService(), PermissionManagerProvider {

    private val audioTripRepository: AudioTripRepository by inject()

    private val visitedPlacesRepository: VisitedPlacesRepository by inject()

    private val currentPlacesRepository: CurrentPlacesRepository by inject()

    /**
     * Lazy, so the provider is only built when the first location pipeline is prepared.
     */
    private val locationProvider by lazy { LocationProvider(this) }


    /**
     * Holds only the pipeline of the current trip and is cleared on every trip switch.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the activeTripId subscription, which lives as long as the service.
     */
    private val activeTripDisposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from Android O, so the channel is created only on those
        // versions.
        val CHANNEL_ID =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel("audioguide_service",
                "Audioprzewodnik") else ""

        val notification =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.audioguide_service_icon)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(getString(R.string.audioguide_in_progress))
                .setCategory(Notification.CATEGORY_SERVICE)
                .build()
        // Promotes the service to the foreground at creation, showing the notification built
        // above.
        startForeground(4823, notification)

        // Clearing before adding keeps one trip's pipeline alive at a time, so places of a
        // previous trip stop being checked.
        activeTripDisposable += AudioTripBridge.activeTripId.subscribe({ tripId ->
            compositeDisposable.clear()
            compositeDisposable += prepareLocationObserver(tripId)
        }, { throw it })
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        // IMPORTANCE_LOW keeps the ongoing notification silent and out of the way.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW).apply {
            lightColor = Color.BLUE
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        }
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return channelId

    }


    private fun prepareLocationObserver(tripId: Int): Disposable {
        val currentPlaceStream = currentPlacesRepository.observeCurrentPlace(tripId)
            .map { it.itemId }.toObservable().doOnNext { AudioManagerLogger.log("service - new current place $it") }
        val audioTripStream =
            audioTripRepository.observeAudioTrip(tripId).toObservable().doOnNext {
                AudioManagerLogger.log("service - audio trip stream, places size: ${it.audioPlaces?.size}")
            }
        val visitedPlacesStream =
            visitedPlacesRepository.observeVisitedPlaces(tripId).toObservable()
                .doOnNext { AudioManagerLogger.log("service - visited places ${it.size}") }
        // Asks for a location update every 1000 ms.
        val locationStream =
            locationProvider.observeUserLocationWithGrantedPermission(LocationRequest.create()
                .setInterval(1000))

        // combineLatest emits nothing until all four streams have emitted once. After that, a
        // change in any one of them re-runs the checks with the latest values of the other three.
        return Observables.combineLatest(visitedPlacesStream,
            locationStream,
            audioTripStream,
            currentPlaceStream, { visitedPlaces, location, audioTrip, currentPlaceId ->
                StreamItem(visitedPlaces, location, audioTrip, currentPlaceId)
            }).subscribe({
            AudioManagerLogger.log("service - new location")
            if (it.location is LocationState.Success) {
                // A matching place is pushed again on each later emission while the user stays in
                // range, until it appears in visitedPlaces.
                it.audioTrip.audioPlaces?.forEach { audioPlace ->
                    if (checkLocation(it.location.location, audioPlace)
                        && checkOrder(it.audioTrip, it.currentPlaceId, audioPlace)
                        && !isVisited(it.visitedPlaces, audioPlace)) {
                        AudioTripBridge.newAudioPlace.onNext(audioPlace)
                        val visitedPlacesText = StringBuilder()
                        it.visitedPlaces.forEach { visitedPlace ->
                            visitedPlacesText.append(visitedPlace.itemId).toString() + ", "
                        }
                    }
                }
            }
        }, { throw it })
    }

    /**
     * In WITH_ORDER mode a place passes only if its index equals the index of the current place.
     * Example: with places whose ids are 10, 20 and 30 and currentPlaceId 20, the current index is
     * 1, so only place 20 passes. If currentPlaceId is not in the list, the index is -1 and only
     * the first place, id 10, passes. WITHOUT_ORDER lets every place through.
     */
    private fun checkOrder(audioTrip: AudioTripWithPlaces, currentPlaceId: Int, newAudioPlace: AudioPlace): Boolean {
        return when (AudioTripBridge.mode) {
            AudioguideMode.WITH_ORDER -> {
                val newAudioPlacePosition =
                    audioTrip.audioPlaces?.indexOfFirst { it.itemId == newAudioPlace.itemId }
                val currentAudioPlacePosition = audioTrip.audioPlaces?.indexOfFirst { it.itemId == currentPlaceId }

                when (currentAudioPlacePosition) {
                    -1 -> currentAudioPlacePosition == -1 && newAudioPlacePosition == 0
                    newAudioPlacePosition -> true
                    else -> false
                }
            }
            AudioguideMode.WITHOUT_ORDER -> true
        }
    }

    private fun isVisited(visitedPlaces: List<VisitedPlace>, audioPlace: AudioPlace): Boolean {
        return visitedPlaces.any { it.itemId == audioPlace.itemId }
    }

    /**
     * distanceTo gives metres, compared against locationRadius. A place missing either coordinate
     * never matches, and the null check is what the !! below rely on.
     */
    private fun checkLocation(location: Location, audioPlace: AudioPlace): Boolean {
        return if (audioPlace.latitude != null && audioPlace.longitude != null) {
            val audioPlaceLocation = Location("audioPlace").apply {
                latitude = audioPlace.latitude!!
                longitude = audioPlace.longitude!!
            }
            location.distanceTo(audioPlaceLocation) <= audioPlace.locationRadius
        } else false
    }

    /**
     * Snapshot of the latest value from each combined stream.
     */
    private class StreamItem(val visitedPlaces: List<VisitedPlace>,
                             val location: LocationState,
                             val audioTrip: AudioTripWithPlaces,
                             val currentPlaceId: Int)

    /**
     * Clears both containers, stopping the trip-id subscription and the location pipeline.
     */
    override fun onDestroy() {
        super.onDestroy()
        activeTripDisposable.clear()
        compositeDisposable.clear()
    }

    override val activityContext: Context get() {
        return this
    }

    /**
     * Returns null, so the service offers no PermissionManager of its own.
     */
    override val permissionManager: PermissionManager? get() {
        return null
    }


}
