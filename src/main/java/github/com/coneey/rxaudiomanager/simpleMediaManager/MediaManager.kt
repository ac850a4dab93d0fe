/*
 * Common control surface for the audio players. The load methods choose where the sound comes from
 * and may take AudioAttributes, the other commands steer playback, and every change is reported
 * through the MediaInfo stream.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.media.AudioAttributes

import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo

import io.reactivex.Observable

/**
 * Plays one sound at a time and reports its state through getMediaInfoObservable(). A load only
 * prepares the sound; start() plays it as soon as it is prepared.
 */
interface MediaManager {

    /**
     * Loads a file from shared storage (needs the storage read permission).
     */
    fun loadExternalFileMusic(filePath: String, attributes: AudioAttributes? = null)

    /**
     * Loads a file from the app's own storage.
     */
    fun loadInternalFileMusic(filePath: String, attributes: AudioAttributes? = null)

    /**
     * Loads one of the app's raw resources by its id.
     */
    fun loadResourceMusic(resourceId: Int, attributes: AudioAttributes? = null)

    /**
     * Loads a sound from a URL.
     */
    fun loadStreamMusic(url: String, attributes: AudioAttributes? = null)

    fun start()

    fun stop()

    fun pause()

    fun resume()

    fun reset()

    /**
     * Position in milliseconds, the same unit as MediaInfo.currentPosition.
     */
    fun seekTo(millisecond: Int)

    /**
     * Releases the player; the manager cannot be used afterwards.
     */
    fun finish()

    /**
     * Replays the latest state to each new subscriber, then every change and, while playing, the
     * position.
     */
    fun getMediaInfoObservable(): Observable<MediaInfo>
}
