package pl.norririo.treespot.framework.screen.audioguide

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.audio_manager_library.service.AudioguideService
import pl.norririo.treespot.framework.R

/**
 * The audio guide over trip 410, whose places 411 (the gate) and 412 (the tower) each have a
 * sound: the user picks the trip and walks; each place reached plays and is kept as visited.
 */
@RunWith(RobolectricTestRunner::class)
class AudioguideActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    private var service: ServiceController<AudioguideService>? = null
    private val gate = 50.1600 to 23.1300
    private val tower = 50.1700 to 23.1400

    @Before
    fun setUp() {
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        listOf("DELETE FROM item WHERE id IN (410, 411, 412)",
                "DELETE FROM item_translation WHERE item_id IN (410, 411, 412)",
                "DELETE FROM trip_has_object WHERE trip_id = 410",
                "DELETE FROM multimedia WHERE item_id IN (411, 412)",
                "INSERT INTO item (id, latitude, longitude, category_id, city_id, weight, type) VALUES " +
                        "(410, 50.16, 23.13, 1, 1, 1, 'trip'), (411, ${gate.first}, ${gate.second}, 1, 1, 1, 'object'), " +
                        "(412, ${tower.first}, ${tower.second}, 1, 1, 1, 'object')",
                "INSERT INTO item_translation (item_id, lang, name, description) VALUES " +
                        "(410, 'pl', 'Szlak', ''), (411, 'pl', 'Brama', ''), (412, 'pl', 'Wieża', '')," +
                        "(410, 'en', 'Szlak', ''), (411, 'en', 'Brama', ''), (412, 'en', 'Wieża', '')",
                "INSERT INTO trip_has_object (trip_id, object_id, distance) VALUES (410, 412, 1.2), (410, 411, 0.1)",
                "INSERT INTO multimedia (id, item_id, type, data, role, author, ordinary) VALUES " +
                        "(411, 411, 3, '411.mp3', '', '', 1), (412, 412, 3, '412.mp3', '', '', 1)"
        ).forEach(::execSql)
        // the device: location on and allowed; its player knows every stream as three seconds long
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
    }

    @After
    fun tearDown() {
        service?.destroy()
    }

    private fun execSql(sql: String) = Executors.newSingleThreadExecutor().submit(Callable {
        TreespotDatabaseManager.currentDatabase.useWritableDatabase { it.execSQL(sql) }
    }).get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(300) {
            idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what")
    }

    private fun walkTo(place: Pair<Double, Double>) = locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = place.first; longitude = place.second; time = System.currentTimeMillis()
    })

    private fun children(activity: AudioguideActivity, list: Int) =
            activity.findViewById<android.view.ViewGroup>(list).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }

    private fun places(activity: AudioguideActivity) = children(activity, R.id.audio_places).map { it as CheckBox }

    private fun visited(activity: AudioguideActivity) = places(activity).filter { it.isChecked }.map { it.text.toString() }

    private fun playing(activity: AudioguideActivity) = activity.findViewById<View>(R.id.audio_player)
            .takeIf { it.visibility == View.VISIBLE }?.findViewById<TextView>(R.id.player_title)?.text?.toString()

    /** Opens the screen as the intro's audio tile does, picks the trip and runs the service it starts. */
    private fun startTrip(withOrder: Boolean): AudioguideActivity {
        val activity = Robolectric.buildActivity(AudioguideActivity::class.java, Intent(app, AudioguideActivity::class.java)).setup().get()
        activity.findViewById<CheckBox>(R.id.audioguide_with_order).isChecked = withOrder
        waitFor("trip") { children(activity, R.id.audio_trips).firstOrNull { (it as TextView).text == "Szlak" } }.performClick()
        waitFor("the trip's places") { places(activity).takeIf { it.size == 2 } }
        val started = waitFor("service") { shadowOf(app).nextStartedService }
        assertEquals(AudioguideService::class.java.name, started.component?.className)
        service = Robolectric.buildService(AudioguideService::class.java, started).create()
        return activity
    }

    @Test
    fun inTheTripsOrderOnlyTheNextPlacePlaysAndVisitedPlacesAreKept() {
        val activity = startTrip(withOrder = true)
        assertEquals(listOf("Brama", "Wieża"), places(activity).map { it.text.toString() })
        assertEquals(4823, shadowOf(service!!.get()).lastForegroundNotificationId)

        walkTo(tower)
        repeat(100) { idle(); Thread.sleep(10) }
        assertEquals(null, playing(activity))

        walkTo(gate)
        assertEquals("Brama", waitFor("the gate's sound") { playing(activity) })
        waitFor("gate visited") { visited(activity).takeIf { it == listOf("Brama") } }

        walkTo(tower)
        assertEquals("Wieża", waitFor("the tower's sound") { playing(activity).takeIf { it == "Wieża" } })
        waitFor("both visited") { visited(activity).takeIf { it.size == 2 } }

        // picked again later, the trip keeps what was visited
        service?.destroy()
        val again = startTrip(withOrder = true)
        assertEquals(listOf("Brama", "Wieża"), visited(again))
    }

    @Test
    fun inAnyOrderTheFirstPlaceReachedPlaysAndOnlyItIsVisited() {
        val activity = startTrip(withOrder = false)

        walkTo(tower)
        assertEquals("Wieża", waitFor("the tower's sound") { playing(activity) })
        waitFor("tower visited") { visited(activity).takeIf { it == listOf("Wieża") } }
    }
}
