package github.com.coneey.rxaudiomanager.mediaListener

/**
 * One report of the media player: its state, the playback position and the sound's length, both in
 * milliseconds (0 while unknown).
 */
data class MediaInfo(
    val state: MediaState,
    val currentPosition: Int = 0,
    val duration: Int = 0
)
