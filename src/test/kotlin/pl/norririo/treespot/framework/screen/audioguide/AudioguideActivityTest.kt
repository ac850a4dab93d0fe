/*
 * Exercises the audio guide screen and its service under Robolectric, with simulated GPS fixes and
 * a media player that reports every stream as 3000 ms long. setUp appends a multimedia row,
 * updates the database, grants location and enables the GPS provider. startTrip builds the
 * activity, sets the order checkbox, clicks the trip once it is listed and waits for its two
 * places. It then creates AudioguideService from the intent the activity started, because
 * Robolectric only records started services and does not run them. The tests move the fix with
 * walkTo and poll the visible player title and the checked place boxes. tearDown destroys the
 * service.
 */
package pl.norririo.treespot.framework.screen.audioguide

import pl.norririo.treespot.framework.screen.ScreenKit.waitFor
import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import pl.norririo.library.audio_manager_library.service.AudioguideService
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/**
 * The audio guide over the content server's stand-in trip 5, whose places 1 (the town hall, given
 * sound 402 here) and 2 (the church) each have a sound: the user picks the trip and walks; each
 * place reached plays and is kept as visited.
 */
@RunWith(RobolectricTestRunner::class)
class AudioguideActivityTest {

    @get:Rule
    val standIn = ContentStandIn()
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * Both are nullable and set in startTrip. tearDown destroys whatever service was created, and
     * screen lets the second test drive the activity's lifecycle by hand.
     */
    private var service: ServiceController<AudioguideService>? = null
    private var screen: ActivityController<AudioguideActivity>? = null
    /**
     * Latitude-to-longitude pairs. The church is 0.09 degrees north and about 0.256 degrees east
     * of the town hall, roughly 10 km by 18 km, so about 21 km apart.
     */
    private val townHall = 50.1567 to 23.1229
    private val church = 50.2467 to 23.3791

    @Before
    fun setUp() {
        // The row is appended to the table file before updateDatabase so it is part of the loaded
        // data. The trailing newline keeps any later row on its own line.
        File(standIn.data, "tables/main/multimedia.csv").appendText("402,1,3,\"402.mp3\",\"\",\"Gmina Lubaczów\",2\n")
        standIn.updateDatabase()
        // the device: location on and allowed; its player knows every stream as three seconds long
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // MediaInfo(3000, 0) gives every source a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
    }

    @After
    fun tearDown() {
        service?.destroy()
    }

    /**
     * Runs every task queued on the main looper, including the UI updates posted by location and
     * playback callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The fix is stamped with the current time, so each call stands as the latest position.
     */
    private fun walkTo(place: Pair<Double, Double>) = locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = place.first; longitude = place.second; time = System.currentTimeMillis()
    })

    /**
     * Lists the direct children of the view group in layout order.
     */
    private fun children(activity: AudioguideActivity, list: Int) =
            activity.findViewById<android.view.ViewGroup>(list).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }

    /**
     * Every child of audio_places is cast to CheckBox; any other view there would throw.
     */
    private fun places(activity: AudioguideActivity) = children(activity, R.id.audio_places).map { it as CheckBox }

    /**
     * The labels of the checked boxes, in list order.
     */
    private fun visited(activity: AudioguideActivity) = places(activity).filter { it.isChecked }.map { it.text.toString() }

    /**
     * Null while the player view is not VISIBLE, otherwise the title it shows.
     */
    private fun playing(activity: AudioguideActivity) = activity.findViewById<View>(R.id.audio_player)
            .takeIf { it.visibility == View.VISIBLE }?.findViewById<TextView>(R.id.player_title)?.text?.toString()

    /** Opens the screen as the intro's audio tile does, picks the trip and runs the service it starts. */
    private fun startTrip(withOrder: Boolean): AudioguideActivity {
        screen = Robolectric.buildActivity(AudioguideActivity::class.java, Intent(app, AudioguideActivity::class.java)).setup()
        val activity = screen!!.get()
        // Set before the trip is clicked, so the trip is picked in the chosen mode.
        activity.findViewById<CheckBox>(R.id.audioguide_with_order).isChecked = withOrder
        waitFor("trip") { children(activity, R.id.audio_trips).firstOrNull { (it as TextView).text == "Szlak z Lubaczowa do Radruża" } }.performClick()
        waitFor("the trip's places") { places(activity).takeIf { it.size == 2 } }
        // generateSequence drains the started-service queue until it returns null and keeps the
        // first AudioguideService intent. Other intents are consumed, and if none matched yet,
        // waitFor polls again.
        val started = waitFor("audio guide service") {
            generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == AudioguideService::class.java.name }
        }
        // Only onCreate is run on the new service; its lifecycle ends in tearDown or in the test
        // itself.
        service = Robolectric.buildService(AudioguideService::class.java, started).create()
        return activity
    }

    @Test
    fun inTheTripsOrderOnlyTheNextPlacePlaysAndVisitedPlacesAreKept() {
        val activity = startTrip(withOrder = true)
        assertEquals(listOf("Ratusz w Lubaczowie", "Cerkiew w Radrużu"), places(activity).map { it.text.toString() })
        assertEquals(4823, shadowOf(service!!.get()).lastForegroundNotificationId)

        // The church is the second place, so in ordered mode arriving there first must play
        // nothing.
        walkTo(church)
        // One hundred rounds of idling and 10 ms sleeps, about a second, give playback the chance
        // to start; none may.
        repeat(100) { idle(); Thread.sleep(10) }
        assertEquals(null, playing(activity))

        walkTo(townHall)
        assertEquals("Ratusz w Lubaczowie", waitFor("the town hall's sound") { playing(activity) })
        waitFor("town hall visited") { visited(activity).takeIf { it == listOf("Ratusz w Lubaczowie") } }

        walkTo(church)
        // takeIf keeps polling past the town hall's title until the church's title shows.
        assertEquals("Cerkiew w Radrużu", waitFor("the church's sound") { playing(activity).takeIf { it == "Cerkiew w Radrużu" } })
        waitFor("both visited") { visited(activity).takeIf { it.size == 2 } }

        // picked again later, the trip keeps what was visited
        service?.destroy()
        // A new screen and service over the same database; the ticks must come back for both
        // places.
        val again = startTrip(withOrder = true)
        assertEquals(listOf("Ratusz w Lubaczowie", "Cerkiew w Radrużu"), visited(again))
    }

    @Test
    fun inAnyOrderTheFirstPlaceReachedPlaysAndOnlyItIsVisited() {
        val activity = startTrip(withOrder = false)

        walkTo(church)
        // Without order the church plays on arrival although it is second in the trip.
        assertEquals("Cerkiew w Radrużu", waitFor("the church's sound") { playing(activity) })
        waitFor("church visited") { visited(activity).takeIf { it == listOf("Cerkiew w Radrużu") } }

        // leaving the screen stops the service
        activity.finish()
        // The activity is finished and taken down step by step, which must stop the service it
        // started.
        screen!!.pause().stop().destroy()
        // nextStoppedService returns the intent of the stop request the activity made.
        assertEquals(AudioguideService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }
}
