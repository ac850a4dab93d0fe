/*
 * Drives navigation by mapping location updates through a Navigation into NavigationMessages and
 * playing each message's sound resources in order. startNavigation switches to NAVIGATING, listens
 * for the media player's COMPLETED events and returns a location-driven stream whose messages pass
 * through updateNavigation, which queues their sounds. Playback is started from updateNavigation
 * when the queue was empty and the player is not running. After that, each COMPLETED event plays
 * the next queued id. stopNavigation returns to NORMAL and drops the completion subscription.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.norririo.framework.core_treespot_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_treespot_framework.router.navigation.NavigationState
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.extensions_rx.subscribeOrThrow
import java.util.LinkedList
import java.util.Queue

class NavigationManager(val context: Context) {

    /**
     * Sound resource ids waiting to be played, oldest first.
     */
    private val queue: Queue<Int> = LinkedList()
    private val mediaPlayer: SimpleMediaManager by lazy { MediaManagerFactory.getMediaManager(context) }
    private var mediaInfoDisposable: Disposable? = null
    fun isNavigating() = state == NavigationManagerState.NAVIGATING
    var state = NavigationManagerState.NORMAL
        private set


    /**
     * Each call replaces the previous completion subscription, so one completion triggers
     * startFirstFromQueue once.
     */
    fun startNavigation(navigation: Navigation, locationEmitter: Observable<LocationState>): Observable<NavigationMessage> {
        state = NavigationManagerState.NAVIGATING

        // play the next queued sound once the current one has finished
        mediaInfoDisposable?.dispose()
        mediaPlayer.getMediaInfoObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { mediaInfoDisposable = it }
                .subscribeOrThrow {
                    if (it.state == MediaState.COMPLETED) {
                        startFirstFromQueue()
                    }
                }

        return locationEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // The stream stays subscribed after stopNavigation but passes nothing until
                    // state is NAVIGATING again.
                    state == NavigationManagerState.NAVIGATING
                }
                .map {
                    // Any non-success location yields a WAITING_FOR_LOCATION message, which still
                    // goes through updateNavigation.
                    if (it is LocationState.Success)
                        navigation.updatePosition(it.location.toLatLngAlt())
                    else
                        NavigationMessage.createDefault(NavigationState.WAITING_FOR_LOCATION)
                }.doOnNext { updateNavigation(it) }
    }

    private fun startFirstFromQueue() {
        queue.poll()?.let {
            mediaPlayer.loadResourceMusic(it)
            mediaPlayer.start()
        }
    }

    fun stopNavigation() {
        state = NavigationManagerState.NORMAL
        mediaInfoDisposable?.dispose()
        mediaInfoDisposable = null
    }

    private fun updateNavigation(message: NavigationMessage) {
        // This is sampled before adding, so playback is only started here when nothing was already
        // waiting; otherwise the completion handler drains the queue.
        val shouldStartPlayer = queue.isEmpty()
        message.sounds.forEach {
            if (it.resourcesList.isNotEmpty())
                queue.addAll(it.resourcesList)
        }
        // blockingFirst waits on the calling thread, here the main thread, for the media
        // observable's first emission.
        if (shouldStartPlayer && mediaPlayer.getMediaInfoObservable().blockingFirst().state != MediaState.RUNNING) {
            startFirstFromQueue()
        }

    }

    enum class NavigationManagerState {
        NORMAL, NAVIGATING
    }

}
