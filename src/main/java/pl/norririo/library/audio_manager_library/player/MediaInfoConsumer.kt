/*
 * Receives each media state, keeps the latest one and shows it on the player. The player button
 * and seek buttons are wired once, in the constructor, and act on the kept state rather than
 * asking the manager. The seek step is a share of the sound's length.
 */
package pl.norririo.library.audio_manager_library.player

import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaManager
import io.reactivex.functions.Consumer

/**
 * Shows each media state on the player and makes its buttons act on the latest one: the player
 * button loads and starts, pauses or resumes; the seek buttons move by the player's percent of the
 * sound's length.
 */
class MediaInfoConsumer(
    private val audioPlayerUI: AudioPlayerUI,
    private val mediaManager: MediaManager
) : Consumer<MediaInfo> {

    /**
     * Starts as IDLE, so a tap before any state arrives goes to startPlaying.
     */
    private var lastInfo = MediaInfo(MediaState.IDLE)

    /**
     * Wiring happens at construction; building a second consumer on the same UI takes over the
     * buttons.
     */
    init {
        audioPlayerUI.setOnPlayerButtonClick { onPlayerButtonClick() }
        audioPlayerUI.setOnSeekClick({ seekBy(-1) }, { seekBy(1) })
    }

    override fun accept(mediaInfo: MediaInfo) {
        // Stored before the views change, so a click handled after this call sees the new state.
        lastInfo = mediaInfo
        when (mediaInfo.state) {
            MediaState.LOADING -> audioPlayerUI.showLoading()
            MediaState.RUNNING -> audioPlayerUI.showPauseButton()
            MediaState.COMPLETED, MediaState.ERROR -> audioPlayerUI.showRefreshButton()
            else -> audioPlayerUI.showPlayButton()
        }
        audioPlayerUI.showTime(mediaInfo.currentPosition, mediaInfo.duration)
    }

    private fun onPlayerButtonClick() {
        when (lastInfo.state) {
            MediaState.RUNNING -> mediaManager.pause()
            MediaState.PAUSED -> mediaManager.resume()
            // A completed sound starts again from its beginning.
            MediaState.PREPARED, MediaState.COMPLETED -> mediaManager.start()
            // A tap while loading does nothing, so repeated taps cannot start a second load.
            MediaState.LOADING -> Unit
            MediaState.IDLE, MediaState.STOPPED, MediaState.ERROR -> audioPlayerUI.audioPlayer.startPlaying()
        }
    }

    /**
     * With a 200000 ms sound and percent 10 the step is 20000 ms, and forward from 195000 clamps
     * to 200000. Nothing happens while the duration is zero or negative.
     */
    private fun seekBy(direction: Int) {
        val duration = lastInfo.duration
        if (duration > 0) {
            val step = duration * audioPlayerUI.audioPlayer.percent / 100
            mediaManager.seekTo((lastInfo.currentPosition + direction * step).coerceIn(0, duration))
        }
    }
}
