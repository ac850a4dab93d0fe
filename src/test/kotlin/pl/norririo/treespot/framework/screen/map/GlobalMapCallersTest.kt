/*
 * Drives GlobalMapActivity under Robolectric from each screen that opens it and checks what the
 * map shows. setUp builds the shared data in a fixed order: a route-segment row for trip 5, a
 * fresh database, the GPX download, then the router built from that track, and each step must end
 * IDLE. Every test reaches the map through its real caller, either the planner's map button or a
 * place's info-pager action, and starts the activity with the intent that caller recorded, so the
 * map gets the caller's extras. Assertions read markers, overlays and the camera through
 * ShadowGoogleMap, and tearDown closes every screen ScreenKit started.
 */
package pl.norririo.treespot.framework.screen.map

import android.Manifest
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.graphics.Color
import android.view.View
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import library.admistad.pl.map_library.LocationButton.LocationButton
import library.admistad.pl.map_library.LocationButton.LocationButtonState
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.framework.treespot_framework.router.NewRouterInitializationService
import pl.norririo.framework.treespot_framework.router.RouterTaskEmitter
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.add
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import stubs.gms.ShadowGoogleMap
import stubs.gms.ShadowMapView

/** The global map as the planner's map button, a place's map button and the trip cloud lead to it. */
@RunWith(RobolectricTestRunner::class)
class GlobalMapCallersTest {
    @get:Rule
    val standIn = ContentStandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // trip 5 on its own GPX segment (a GPX router's segment has its trip's id)
        standIn.add("trip_has_route_segment", "5,5,0,1", group = "route", header = "trip_id,route_segment_id,reverse,sequence")
        // The database is rebuilt after the row is added and before the GPX and router tasks run,
        // so those tasks work on data that includes trip 5's segment.
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        // trip 5's track, then the router built from it, as the app does after a database switch
        assertEquals(TaskServiceState.IDLE, standIn.runService(Bundle().putServiceTask(TreespotTaskConstants.DOWNLOAD_GPX_TASK)))
        // The router task runs last because it is built from the track the GPX task has just
        // downloaded; it runs in NewRouterInitializationService with RouterTaskEmitter.
        assertEquals(TaskServiceState.IDLE, standIn.runService(Bundle().putServiceTask(RouterTypePickHelper.CREATE_ROUTER_TASK),
                NewRouterInitializationService::class.java, RouterTaskEmitter))
    }

    @After
    fun tearDown() = ScreenKit.closeAll()

    /**
     * Unwraps two shadows: the fragment's MapView shadow gives the map, and that map's
     * ShadowGoogleMap holds the markers, overlays and camera. This private mapOf takes a
     * GlobalMapActivity, so a call such as mapOf(5 to listOf(...)) below still resolves to
     * Kotlin's standard mapOf.
     */
    private fun mapOf(activity: GlobalMapActivity): ShadowGoogleMap =
            Shadow.extract(Shadow.extract<ShadowMapView>((activity.dataFragment as AbstractMapFragment).mapView).map)

    /** The map the planner's map button opens with the items [ids] in the planner. */
    private fun plannerMap(vararg ids: Int): GlobalMapActivity {
        // Adds each id to the REGULAR_TREESPOT planner on a separate thread, and get() blocks
        // until all of them are stored, so PlannerActivity starts with them; an exception from
        // addToPlanner comes back from get() wrapped in ExecutionException.
        Executors.newSingleThreadExecutor().submit { ids.forEach { PlannerRepository().addToPlanner(it, PlannerType.REGULAR_TREESPOT) } }.get()
        val planner = ScreenKit.start(PlannerActivity::class.java)
        // Waiting for the icon to be shown means the planner has laid out its content before the
        // click.
        ScreenKit.waitFor { planner.findViewById<View>(R.id.map_icon).isShown }
        planner.findViewById<View>(R.id.map_icon).performClick()
        // nextStarted gives the intent the click recorded; the class check confirms the button led
        // to the map before that same intent starts GlobalMapActivity.
        val intent = ScreenKit.nextStarted(planner)
        assertEquals(GlobalMapActivity::class.java.name, intent.component?.className)
        return ScreenKit.start(GlobalMapActivity::class.java, intent)
    }

    @Test
    fun plannerMapButtonShowsThePlannersPlacesAndItsTripsOnTheRouterOverlay() {
        // Of ids 2 and 5 only one marker is expected, and trip 5 appears instead as router segment
        // 5.
        val activity = plannerMap(2, 5)
        val map = mapOf(activity)
        ScreenKit.waitFor("the planner's place") { map.markers.isNotEmpty() }
        assertEquals(listOf("Cerkiew w Radrużu"), map.markers.map { it.title })
        // segments is read only after the router's overlay has appeared on the map.
        ScreenKit.waitFor("the router's overlay") { map.tileOverlays.isNotEmpty() }
        val fragment = activity.dataFragment as GlobalMapFragment
        assertEquals(listOf(5), fragment.segments.map { it.id })
        // coloured by the trip's colour param (2: niebieski in the app's colours)
        assertEquals(mapOf(5 to listOf(Color.rgb(0, 100, 200))), ScreenKit.routeColours(map))
    }

    @Test
    fun aPlacesMapButtonShowsThatPlaceAndCentresTheCameraOnIt() {
        val detail = ScreenKit.start(ItemDetailActivity::class.java, Bundle().putItemId(1))
        // The info pager's text is awaited so that the action button acts on a loaded place; its
        // click records the map intent used to start the map.
        ScreenKit.waitFor { detail.findViewById<TextView>(R.id.info_pager_text).text.isNotEmpty() }
        detail.findViewById<View>(R.id.info_pager_action).performClick()
        val activity = ScreenKit.start(GlobalMapActivity::class.java, ScreenKit.nextStarted(detail))

        val map = mapOf(activity)
        ScreenKit.waitFor("the place's marker") { map.markers.isNotEmpty() }
        assertEquals(listOf("Ratusz w Lubaczowie" to LatLng(50.1567, 23.1229)), map.markers.map { it.title to it.position })
        // The camera target equals the marker's own position, so the map is centred on the single
        // place.
        assertEquals(LatLng(50.1567, 23.1229), map.cameraPosition.target)
    }

    @Test
    fun theLocationButtonFollowsTheUserThenTurnsTheMapByTheCompassUntilTappedIdle() {
        // Location permissions are granted before the map starts, so the location button can use
        // the simulated GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val detail = ScreenKit.start(ItemDetailActivity::class.java, Bundle().putItemId(1))
        ScreenKit.waitFor { detail.findViewById<TextView>(R.id.info_pager_text).text.isNotEmpty() }
        detail.findViewById<View>(R.id.info_pager_action).performClick()
        val activity = ScreenKit.start(GlobalMapActivity::class.java, ScreenKit.nextStarted(detail))
        val map = mapOf(activity)
        val button = activity.findViewById<LocationButton>(R.id.location_button)
        val sensors = shadowOf(activity.getSystemService(SensorManager::class.java))
        // A rotation-vector sensor is added to the activity's SensorManager shadow, so the compass
        // state has a sensor to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))

        // First tap: the button moves to FOLLOW_LOCATION, and the simulated fix at 50.16, 23.13
        // has to become the camera target.
        button.performClick()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.16
            longitude = 23.13
            time = System.currentTimeMillis()
        })
        ScreenKit.waitFor("the followed location") { map.cameraPosition.target == LatLng(50.16, 23.13) }
        assertEquals(LocationButtonState.FOLLOW_LOCATION, button.currentState)

        // the phone turned 90 degrees east: the map's north follows the compass
        button.performClick()
        assertEquals(LocationButtonState.COMPASS, button.currentState)
        // turned(-90.5) carries a rotation of -90.5 degrees about the vertical axis, yet the wait
        // accepts only a bearing of exactly 90f, not 90.5.
        sensors.sendSensorEventToListeners(turned(-90.5))
        ScreenKit.waitFor("the compass bearing") { map.cameraPosition.bearing == 90f }

        button.performClick()
        assertEquals(LocationButtonState.IDLE, button.currentState)
        // In IDLE a further reading of -45.5 degrees must leave the bearing at 90f, and no sensor
        // listener may remain, so leaving COMPASS unregisters the compass.
        sensors.sendSensorEventToListeners(turned(-45.5))
        ScreenKit.idle()
        assertEquals(90f, map.cameraPosition.bearing)
        assertTrue(sensors.listeners.isEmpty())
    }

    /** A rotation-vector reading turned [degrees] about the vertical axis. */
    private fun turned(degrees: Double) = SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
            .setValues(floatArrayOf(0f, 0f, Math.sin(Math.toRadians(degrees / 2)).toFloat(), Math.cos(Math.toRadians(degrees / 2)).toFloat()))
            .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build()

    @Test
    fun aTripPickedFromTheCloudOfATappedRouteOpensTheTripPanel() {
        // Only trip 5 is in the planner, so the router's overlay is the single tile overlay until
        // a trip is picked.
        val activity = plannerMap(5)
        val fragment = activity.dataFragment as GlobalMapFragment
        val map = mapOf(activity)
        ScreenKit.waitFor("the router's overlay") { map.tileOverlays.isNotEmpty() }

        // a tap on the track's second point (once the router's click is set): the cloud lists the trips running there
        ScreenKit.waitFor("the router's click") { map.clickMap(LatLng(50.1900, 23.2300)); fragment.viewModel.lastClickedInfo }
        // The click above is repeated on every poll until lastClickedInfo is set, so a click sent
        // before the router's handler exists is retried. takeIf yields null while the cloud shows
        // no text, and the assertion compares the first non-empty list.
        val cloud = fragment.mapView.cloudContainer
        assertEquals(listOf("Szlak z Lubaczowa do Radruża"), ScreenKit.waitFor("the trip cloud") { ScreenKit.shownTexts(cloud).takeIf { it.isNotEmpty() } })

        // the trip's row (the name's frame) in the cloud
        (cloud.findViewById<View>(R.id.name).parent as View).performClick()
        // The row is the name view's parent; tapping it opens the pager, which must list just that
        // trip, and its overlay then joins the router's for two in all.
        ScreenKit.waitFor("the trip panel") { fragment.pagerView.visibility == View.VISIBLE }
        assertEquals(listOf("Szlak z Lubaczowa do Radruża"), ScreenKit.names(activity, list = fragment.pagerView.findViewById(R.id.list)))
        // the chosen trip drawn over the router's overlay
        ScreenKit.waitFor("the trip's overlay") { map.tileOverlays.size == 2 }
    }
}
