/*
 * Drives the detail screen of item 2 under Robolectric to check its audio player and its panorama
 * button. The ContentStandIn rule supplies the data, and setUp loads it into the database before
 * each test. openPlace then builds ItemDetailActivity through its full lifecycle. The sound test
 * fixes the shadow player's stream length and moves the main looper's clock by hand, so playback
 * position, icons and time labels can be read at exact moments. The panorama test follows the
 * started intent into PanoramaActivity and looks for its GL surface there.
 */
package pl.norririo.treespot.framework.screen.place.detail

import pl.norririo.treespot.framework.screen.ScreenKit.waitFor
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.panorama.PanoramaActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** Place 2 of the content server's stand-in, with a sound (3) and a panorama (4). */
@RunWith(RobolectricTestRunner::class)
class PlaceMediaTest {

    @get:Rule
    val standIn = ContentStandIn()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        standIn.updateDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * putItemId(2) puts the id in the extras. setup() runs create, start and resume, so the
     * returned activity is already laid out.
     */
    private fun openPlace() = Robolectric.buildActivity(ItemDetailActivity::class.java,
            Intent(app, ItemDetailActivity::class.java).putExtras(Bundle().putItemId(2))).setup().get()

    @Test
    fun thePlacesSoundPlaysPausesSeeksAndEnds() {
        // the device's player takes the stream as ten seconds long
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        val place = openPlace()
        // takeIf yields null until the layout is visible, so waitFor gets a value only once the
        // player has been shown.
        waitFor("audio player") { place.findViewById<View>(R.id.audio_layout).takeIf { it.visibility == View.VISIBLE } }
        val button = place.findViewById<ImageView>(R.id.player_button)
        // createdFromResId reports which drawable resource the button shows. This is how the play,
        // pause and replay states are told apart.
        fun icon() = shadowOf(button.drawable).createdFromResId
        fun time() = place.findViewById<TextView>(R.id.player_current_time).text.toString()

        button.performClick()
        waitFor("playing") { icon().takeIf { it == R.drawable.pause_ic } }
        // The 10000 ms length from the media info provider shows as 00:10.
        assertEquals("00:10", place.findViewById<TextView>(R.id.player_total_time).text.toString())

        // Advancing the looper clock two seconds moves playback to 2 s before the pause, so the
        // current time then reads 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        button.performClick()
        idle()
        assertEquals(R.drawable.play_ic, icon())
        assertEquals("00:02", time())

        // the user drags the seek bar to the fifth second
        val seekBar = place.findViewById<SeekBar>(R.id.audio_progress)
        // Calling the listener directly with fromUser true acts as a drag. Progress 5 then reads
        // as 00:05 after half a second of play.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 5, true)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("00:05", time())

        // From 5 s, 0.5 s plus 5 s of play passes the 10 s end, so the button turns to the replay
        // icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(R.drawable.refresh_ic, icon())
    }

    @Test
    fun thePanoramaButtonOpensThePanoramaOverThePhotoFromTheContentServer() {
        val place = openPlace()
        waitFor("panorama button") { place.findViewById<View>(R.id.object_has_panorama).takeIf { it.visibility == View.VISIBLE } }
                .performClick()
        // nextStartedActivity takes the intent the click started off the shadow's queue; nothing
        // is actually launched.
        val intent = shadowOf(place).nextStartedActivity
        assertEquals(PanoramaActivity::class.java.name, intent.component?.className)

        val panorama = Robolectric.buildActivity(PanoramaActivity::class.java, intent).setup().get()
        val view = panorama.findViewById<PanoramaView>(R.id.panorama)
        // Only the PanoramaView's direct children are searched. The first PanoramaGLSurfaceView
        // found is the value waitFor returns.
        val surface = waitFor("panorama surface") { (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<PanoramaGLSurfaceView>().firstOrNull() }
        assertEquals(View.VISIBLE, surface.visibility)
    }
}
