/*
 * Tests the AudioPlayer view against a recording MediaManager that logs every call as text and
 * lets the test push MediaInfo values. The player is built with player_style set to normal and
 * then prepared with that manager. Pushed media info updates the time labels once the main looper
 * is idled. The play button and the seek bar become load, start and seek calls on the manager.
 */
package pl.norririo.library.audio_manager_library.player

import android.media.AudioAttributes
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.audio_manager_library.R

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {

    /**
     * A fake MediaManager in which each call appends a short entry to calls, so a test can compare
     * the exact call sequence. Media info comes from a subject that the test feeds.
     */
    private class RecordingMediaManager : MediaManager {
        /**
         * A BehaviorSubject replays its latest value to late subscribers, so info pushed after
         * prepare still reaches the player.
         */
        val info = BehaviorSubject.create<MediaInfo>()
        val calls = mutableListOf<String>()
        override fun loadExternalFileMusic(filePath: String, attributes: AudioAttributes?) { calls += "external $filePath" }
        override fun loadInternalFileMusic(filePath: String, attributes: AudioAttributes?) { calls += "internal $filePath" }
        override fun loadResourceMusic(resourceId: Int, attributes: AudioAttributes?) { calls += "resource $resourceId" }
        override fun loadStreamMusic(url: String, attributes: AudioAttributes?) { calls += "stream $url" }
        override fun start() { calls += "start" }
        override fun stop() { calls += "stop" }
        override fun pause() { calls += "pause" }
        override fun resume() { calls += "resume" }
        override fun reset() { calls += "reset" }
        override fun seekTo(millisecond: Int) { calls += "seek $millisecond" }
        override fun finish() { calls += "finish" }
        /**
         * Returning the subject itself lets onNext in the test reach whatever the player
         * subscribed to.
         */
        override fun getMediaInfoObservable(): Observable<MediaInfo> = info
    }

    private fun player() = AudioPlayer(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.player_style, "normal").build())

    @Test
    fun mediaInfoShowsTimesWithHoursOnlyWhenNonzero() {
        val player = player()
        val manager = RecordingMediaManager()
        player.prepare(manager)

        // 65000 ms is 1 min 5 s and shows as 01:05 with no hour part. 3725000 ms is 1 h 2 min 5 s
        // and shows as 1:02:05.
        manager.info.onNext(MediaInfo(MediaState.RUNNING, 65000, 3725000))
        // Idling the main looper lets any update posted there run before the labels are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("01:05", player.findViewById<TextView>(R.id.player_current_time).text.toString())
        assertEquals("1:02:05", player.findViewById<TextView>(R.id.player_total_time).text.toString())
    }

    @Test
    fun playerButtonLoadsAndStartsAndOnlyUserDragsSeekInMilliseconds() {
        val player = player()
        val manager = RecordingMediaManager()
        // The loader is registered before prepare and runs against the manager when the button is
        // pressed, which gives the stream entry ahead of start.
        player.loadOnStart { it.loadStreamMusic("http://host/media/get/5") }
        player.prepare(manager)

        player.findViewById<android.view.View>(R.id.player_button).performClick()
        val seekBar = player.findViewById<SeekBar>(R.id.audio_progress)
        // Calling the seek bar's listener directly lets the test choose the fromUser flag.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        // A user drag to 42 becomes seek 42000, so progress is in seconds. The non-user change to
        // 43 adds no call.
        listener.onProgressChanged(seekBar, 42, true)
        listener.onProgressChanged(seekBar, 43, false)

        assertEquals(listOf("stream http://host/media/get/5", "start", "seek 42000"), manager.calls)
    }
}
