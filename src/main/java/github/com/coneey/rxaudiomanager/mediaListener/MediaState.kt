/*
 * States carried by MediaInfo; the player publishes one on each transition.
 */
package github.com.coneey.rxaudiomanager.mediaListener

/**
 * State of the media player, from nothing loaded (IDLE) through LOADING to playback.
 */
enum class MediaState {
    IDLE, LOADING, PREPARED, RUNNING, PAUSED, STOPPED, COMPLETED, ERROR
}
