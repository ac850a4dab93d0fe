/*
 * Runs the trip map of trip 5 end to end: route drawing, markers, the trip menu and three
 * navigation modes. setUp replaces trip 5's track file with a straight 600 m line north of start.
 * It then updates the database, runs the GPX download task and runs the router creation task, in
 * that order, and each must end IDLE. walkTo feeds location fixes through the shadow
 * LocationManager. Every DataSource handed to a media player is recorded in sounds, so
 * announcements are compared by equality. Positions are built with at(), which turns metre offsets
 * into degrees around start.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.time.Duration
import library.admistad.pl.map_library.Clustering.awaitOnMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.router.NewRouterInitializationService
import pl.norririo.framework.treespot_framework.router.RouterTaskEmitter
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import stubs.gms.ShadowGoogleMap
import stubs.gms.ShadowMapView

/** The trip map of trip 5 (stand-in data), its route from the trip's GPX track and the navigation dialog. */
@RunWith(RobolectricTestRunner::class)
class TripDetailMapScreenTest {
    @get:Rule
    val standIn = ContentStandIn()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the app's LocationManager, used to push simulated GPS fixes.
     */
    private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * Degrees of latitude per metre: one metre of arc over the earth's radius, converted from
     * radians to degrees.
     */
    private val metre = 180.0 / (Math.PI * LatLngAlt.EARTH_RADIUS)
    /**
     * The track's first point and the origin of at(). Its coordinates reappear as the Google Maps
     * destination below.
     */
    private val start = LatLng(50.1560, 23.1240)
    /**
     * Grows in order as media players get data sources and is never cleared within a test.
     */
    private val sounds = mutableListOf<DataSource>()

    /**
     * Builds a DataSource named by the raw resource's offset in the resource file. This is the
     * same form the file descriptor transform in setUp produces, so a played sound and this value
     * compare equal.
     */
    private fun sound(raw: Int) = DataSource.toDataSource("raw@" + app.resources.openRawResourceFd(raw).use { it.startOffset })

    /** The navigation's announcements among what the media players were given. */
    private fun announcements() = sounds.filter { it in navigationSounds }

    /**
     * Lazy, so the raw resources are opened only when an assertion first needs them. Holds the 500
     * m, 200 m and off-route sounds.
     */
    private val navigationSounds by lazy {
        listOf(R.raw.navigation_distance_500, R.raw.navigation_distance_200, R.raw.navigation_out_of_route).map { sound(it) }
    }

    /** [north] metres north and [east] metres east of the trip's start. */
    private fun at(north: Double, east: Double = 0.0) =
            LatLng(start.latitude + north * metre, start.longitude + east * metre / Math.cos(Math.toRadians(start.latitude)))

    @Before
    fun setUp() {
        // trip 5 as a 600 m walk due north (the shipped track runs 17 km to Radruż)
        val end = at(600.0)
        // The file is written before updateDatabase, so the update and the GPX task that follow
        // see this track rather than the shipped one.
        File(standIn.data, "trip/track/5.gpx").writeText("""<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1"><trk><trkseg>
            <trkpt lat="${start.latitude}" lon="${start.longitude}"><ele>205</ele></trkpt>
            <trkpt lat="${end.latitude}" lon="${end.longitude}"><ele>215</ele></trkpt>
            </trkseg></trk></gpx>""".trimIndent())
        assertTrue(standIn.updateDatabase() is TaskServiceState.IDLE)
        // The route drawn and navigated below comes from the track this task fetches.
        assertTrue(standIn.runService(Bundle().putServiceTask(TreespotTaskConstants.DOWNLOAD_GPX_TASK)) is TaskServiceState.IDLE)
        // as NewRouterInitializationService.defaultStart asks after the database switch
        assertTrue(standIn.runService(Bundle().putServiceTask(RouterTypePickHelper.CREATE_ROUTER_TASK),
                NewRouterInitializationService::class.java, RouterTaskEmitter) is TaskServiceState.IDLE)
        // Granted so the screen may register for location updates and receive the simulated fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // a sound resource is told by its offset in the resource file
        DataSource.setFileDescriptorTransform { _, offset -> "raw@$offset" }
        // Every data source given to a player is recorded. Each sound reports 100 ms with no
        // preparation delay, so it ends soon after it starts.
        ShadowMediaPlayer.setMediaInfoProvider { sounds += it; ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    private fun startTripMap(): Pair<TripDetailActivity, ShadowGoogleMap> {
        // putTask adds the router map task that selects trip 5 by id, the same task a trip row's
        // intent carries.
        val extras = Bundle().putItemId(5).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID.key)
        val activity = Robolectric.buildActivity(TripDetailActivity::class.java, Intent(app, TripDetailActivity::class.java).putExtras(extras))
                .setup().get()
        var fragment: TripDetailMapFragment? = null
        // The check is true once a TripDetailMapFragment, nested one level below the activity's
        // fragments, has a view. fragment keeps the last one found.
        awaitOnMain {
            fragment = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .filterIsInstance<TripDetailMapFragment>().firstOrNull()
            fragment?.view != null
        }
        // The GoogleMap behind the fragment's MapView is reached through two shadows. Its recorded
        // overlays and markers are what the assertions read.
        val map = Shadow.extract<ShadowGoogleMap>(Shadow.extract<ShadowMapView>(fragment!!.mapView).map)
        // start and end of the route, then the trip's two places
        awaitOnMain { map.tileOverlays.isNotEmpty() && map.markers.size == 4 }
        return activity to map
    }

    private fun pickNavigation(activity: TripDetailActivity, option: Int) {
        activity.findViewById<View>(R.id.navigation_button).performClick()
        var dialog: DialogFragment? = null
        awaitOnMain {
            // The dialog sits two fragment levels below the activity's fragments.
            dialog = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .flatMap { it.childFragmentManager.fragments }.filterIsInstance<NavigationDialog>().firstOrNull()
            dialog?.view != null
        }
        // option is the id of the text to tap in the dialog. The idle afterwards lets the choice
        // take effect before returning.
        dialog!!.requireView().findViewById<View>(option).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun walkTo(position: LatLng) {
        // Each fix carries the current time, so the provider sees a fresh location.
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = position.latitude
            longitude = position.longitude
            time = System.currentTimeMillis()
        })
        // Half a second of looper time lets the fix be delivered and handled, including any
        // announcement it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun tripMapDrawsTheRouteWithItsPlacesAndNavigatesTheWalkWithAnnouncements() {
        val (activity, map) = startTripMap()
        // Only the trip's places carry titles; the route's start and end markers have none.
        assertEquals(setOf("Ratusz w Lubaczowie", "Cerkiew w Radrużu"), map.markers.mapNotNull { it.title }.toSet())
        // The untitled markers sit at the first and last track points: start, and 600 m north of
        // it.
        assertEquals(setOf(start, at(600.0)), map.markers.filter { it.title == null }.map { it.position }.toSet())
        // in the trip's colour (param 2: niebieski in the app's colours)
        assertEquals(mapOf(5 to listOf(Color.rgb(0, 100, 200))), ScreenKit.routeColours(map))
        // the trip menu opens its two buttons, each with its word, whole on the screen
        activity.findViewById<View>(R.id.trip_menu_button).performClick()
        // A second of looper time lets the menu finish opening before its buttons are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(ScreenKit.shownTexts(activity.window.decorView).containsAll(listOf("Zdjęcia", "Miejsca")))
        for (word in listOf("Zdjęcia", "Miejsca")) {
            val button = arrayListOf<View>().also { activity.window.decorView.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }.single()
            val shown = Rect()
            // The visible rect equals the full size only when no part of the button is clipped or
            // off screen.
            assertTrue(word, button.getGlobalVisibleRect(shown) && shown.width() == button.width && shown.height() == button.height)
        }

        pickNavigation(activity, R.id.on_trip_navigation_text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.navigation_view).visibility)

        // in steps of 5 m (a fix every few seconds) to 100 m along, 500 m before the finish: announced
        (5..100 step 5).forEach { walkTo(at(it.toDouble())) }
        // The panel's distance text is filled once fixes have arrived.
        val distance = activity.findViewById<TextView>(R.id.navigation_distance).text.toString()
        assertTrue(distance, distance.isNotEmpty())
        // At 100 m along, 500 m of the 600 m route remain, which starts only the 500 m sound.
        assertEquals(listOf(sound(R.raw.navigation_distance_500)), announcements())

        walkTo(at(300.0))
        // At 300 m along, 300 m remain, more than 200, so nothing new is announced.
        assertEquals(listOf(sound(R.raw.navigation_distance_500)), announcements())

        // 150 m off the route: warned
        walkTo(at(300.0, 150.0))
        // The off-route sound is appended after the earlier one, since sounds keeps the order of
        // play.
        assertEquals(listOf(sound(R.raw.navigation_distance_500), sound(R.raw.navigation_out_of_route)), announcements())
    }

    @Test
    fun toTheStartByGoogleOpensGoogleMapsFromTheUserToTheTrip() {
        val (activity, _) = startTripMap()
        pickNavigation(activity, R.id.by_google_navigation_text)
        // The Google option acts on the next fix, given here 500 m south of the start.
        walkTo(at(-500.0))

        val maps = ScreenKit.nextStarted(activity)
        assertEquals(Intent.ACTION_VIEW, maps.action)
        val here = at(-500.0)
        // daddr is the trip's start and saddr is the fix just given.
        assertEquals("http://maps.google.com/maps?daddr=50.156,23.124&saddr=${here.latitude},${here.longitude}", maps.dataString)
    }

    @Test
    fun toTheStartByTheRouterOpensTheGlobalMapFittedToTheUserAndTheTripsStart() {
        val (activity, _) = startTripMap()
        pickNavigation(activity, R.id.by_router_navigation_text)
        walkTo(at(-500.0))

        // The intent started after the fix opens the global map.
        val global = Robolectric.buildActivity(GlobalMapActivity::class.java, ScreenKit.nextStarted(activity)).setup().get()
        // once: the next location opens nothing more
        walkTo(at(-400.0))
        // nextStartedActivity already took the first intent, so null means the second fix started
        // nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        val map = Shadow.extract<ShadowGoogleMap>(Shadow.extract<ShadowMapView>((global.dataFragment as AbstractMapFragment).mapView).map)
        // both points on the map's view, zoomed in to them
        ScreenKit.waitFor("the camera on the user and the trip's start") {
            // Each point's screen location must fall within the map view's width and height.
            listOf(at(-500.0), start).map { map.projection.toScreenLocation(it) }.all { it.x in 0..map.view!!.width && it.y in 0..map.view!!.height }
        }
        // A zoom above 14 shows the camera closed in on the two points.
        assertTrue("${map.cameraPosition.zoom}", map.cameraPosition.zoom > 14f)
    }
}
