/*
 * Keeps a mirrored state next to a MediaPlayer and reports each change as MediaInfo. Every load
 * runs through load(), which resets the player, sets the source and prepares asynchronously. The
 * player's listeners then publish PREPARED, COMPLETED or ERROR. Commands check the mirrored state
 * before touching the player, and every change goes through publish(), which also starts or stops
 * the progress ticker.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer

import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo
import github.com.coneey.rxaudiomanager.mediaListener.MediaState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

/**
 * MediaManager over an android.media.MediaPlayer. Loading prepares asynchronously; a start() asked
 * for while loading runs once the player is prepared. While playing, the position is reported every
 * PROGRESS_INTERVAL_MS, on the main thread like the player's own callbacks.
 */
class InternalMediaPlayer(
        private val player: MediaPlayer,
        private val context: Context
) : MediaManager {

    /**
     * Seeded with IDLE, so each subscriber gets the latest report first. toSerialized keeps onNext
     * calls from different threads from overlapping.
     */
    private val mediaInfoSubject = BehaviorSubject.createDefault(MediaInfo(MediaState.IDLE)).toSerialized()
    /**
     * Changed only in publish(). The commands read it to skip calls the player would refuse in its
     * current state.
     */
    private var state = MediaState.IDLE
    /**
     * Set by start() while a preparation is pending and read in the prepared listener. load, stop,
     * pause and reset clear it, which drops a pending start.
     */
    private var startWhenPrepared = false
    private var progressDisposable: Disposable? = null

    init {
        player.setOnPreparedListener {
            publish(MediaState.PREPARED)
            if (startWhenPrepared) start()
        }
        player.setOnCompletionListener { publish(MediaState.COMPLETED) }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener { _, _, _ ->
            publish(MediaState.ERROR)
            true
        }
    }

    override fun loadExternalFileMusic(filePath: String, attributes: AudioAttributes?) {
        load(attributes) { player.setDataSource(filePath) }
    }

    override fun loadInternalFileMusic(filePath: String, attributes: AudioAttributes?) {
        load(attributes) { player.setDataSource(filePath) }
    }

    override fun loadResourceMusic(resourceId: Int, attributes: AudioAttributes?) {
        load(attributes) {
            // The descriptor may be closed as soon as setDataSource returns, so use() closes it
            // right away.
            context.resources.openRawResourceFd(resourceId).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
        }
    }

    override fun loadStreamMusic(url: String, attributes: AudioAttributes?) {
        load(attributes) { player.setDataSource(url) }
    }

    private fun load(attributes: AudioAttributes?, setDataSource: () -> Unit) {
        startWhenPrepared = false
        // Reset returns the player to its idle state, the only state in which setDataSource is
        // accepted.
        player.reset()
        attributes?.let { player.setAudioAttributes(it) }
        try {
            setDataSource()
            publish(MediaState.LOADING)
            player.prepareAsync()
        } catch (e: Exception) {
            publish(MediaState.ERROR)
        }
    }

    override fun start() {
        when (state) {
            MediaState.PREPARED, MediaState.PAUSED, MediaState.COMPLETED -> {
                player.start()
                publish(MediaState.RUNNING)
            }
            MediaState.LOADING -> startWhenPrepared = true
            MediaState.STOPPED -> {
                // A stopped MediaPlayer has to be prepared again before it can play.
                startWhenPrepared = true
                publish(MediaState.LOADING)
                player.prepareAsync()
            }
            else -> Unit
        }
    }

    override fun stop() {
        startWhenPrepared = false
        // Only prepared states can be stopped. During LOADING the player keeps preparing, and with
        // the pending start cleared it ends in PREPARED without playing.
        if (state == MediaState.RUNNING || state == MediaState.PAUSED || state == MediaState.PREPARED ||
                state == MediaState.COMPLETED) {
            player.stop()
            publish(MediaState.STOPPED)
        }
    }

    override fun pause() {
        startWhenPrepared = false
        if (state == MediaState.RUNNING) {
            player.pause()
            publish(MediaState.PAUSED)
        }
    }

    override fun resume() {
        if (state == MediaState.PAUSED) start()
    }

    override fun reset() {
        startWhenPrepared = false
        player.reset()
        publish(MediaState.IDLE)
    }

    override fun seekTo(millisecond: Int) {
        if (state == MediaState.RUNNING || state == MediaState.PAUSED || state == MediaState.PREPARED ||
                state == MediaState.COMPLETED) {
            player.seekTo(millisecond)
            publishInfo()
        }
    }

    override fun finish() {
        progressDisposable?.dispose()
        player.release()
        // IDLE makes publishInfo report zeros instead of reading position and duration from the
        // released player.
        publish(MediaState.IDLE)
    }

    override fun getMediaInfoObservable(): Observable<MediaInfo> = mediaInfoSubject

    private fun publish(newState: MediaState) {
        state = newState
        // Every state change ends the previous ticker, and only RUNNING starts a new one. With
        // PROGRESS_INTERVAL_MS at 500, that ticker reports twice a second.
        progressDisposable?.dispose()
        if (newState == MediaState.RUNNING) {
            progressDisposable = Observable.interval(PROGRESS_INTERVAL_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe { if (state == MediaState.RUNNING) publishInfo() }
        }
        publishInfo()
    }

    private fun publishInfo() {
        // Position and duration are read only in states where the player has been prepared. IDLE,
        // LOADING and ERROR report 0 for both.
        val known = state != MediaState.IDLE && state != MediaState.LOADING && state != MediaState.ERROR
        mediaInfoSubject.onNext(MediaInfo(
                state,
                if (known) player.currentPosition else 0,
                if (known) player.duration else 0))
    }

    companion object {
        private const val PROGRESS_INTERVAL_MS = 500L
    }
}
