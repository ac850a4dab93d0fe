/*
 * Builds a straight 600 m route northwards with a turn at its midpoint. It checks the sound
 * announcements the route plans, the navigation state as the user moves, and AudioManager's
 * queueing.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class NavigationRouteTest {

    /**
     * Latitude degrees per meter on a sphere, 180 / (π·R); adding 300·degreesPerMeter moves a
     * point 300 m north.
     */
    private val degreesPerMeter = 180.0 / (Math.PI * LatLngAlt.EARTH_RADIUS)

    /** Start, a turn 300 m north of it, and the finish 300 m north again. */
    private fun route() = NavigationRoute(listOf(
        RoutePoint(50.0, 23.0, id = 1),
        RoutePoint(50.0 + 300 * degreesPerMeter, 23.0, id = 2).apply { type = RoutePointType.TURN },
        RoutePoint(50.0 + 600 * degreesPerMeter, 23.0, id = 3)
    ))

    @Test
    fun announcesEachCommandEarlyAndJustBeforeIt() {
        // Each command gets two sound sets: DISTANCE_200 at 200 m before it and NO_SOUND at 15 m
        // before it. The turn at 300 m gives 100 and 285, and the finish at 600 m gives 400 and
        // 585.
        val sets = route().soundSetList

        assertEquals(listOf(100.0, 285.0, 400.0, 585.0), sets.map { it.distanceAtRoute }.map { Math.round(it).toDouble() })
        assertEquals(
            listOf(RouteSoundType.DISTANCE_200, RouteSoundType.NO_SOUND, RouteSoundType.DISTANCE_200, RouteSoundType.NO_SOUND),
            sets.map { it.type }
        )
        // The last point is expected to become a FINISH command, although its type is never set.
        assertEquals(listOf(RoutePointType.TURN, RoutePointType.TURN, RoutePointType.FINISH, RoutePointType.FINISH), sets.map { it.command.type })
    }

    @Test
    fun followsTheUserAlongTheRoute() {
        val route = route()
        // The route waits until it gets a first location.
        assertEquals(NavigationState.WAITING_FOR_LOCATION, route.state())

        route.moveUserToLocation(BaseLatLngAlt(50.0 + 100 * degreesPerMeter, 23.0))
        assertEquals(NavigationState.NAVIGATING, route.state())
        // At 100 m north on the line, currentDistance is 100 within half a meter.
        assertEquals(100.0, route.currentDistance, 0.5)

        // 0.01° of longitude at 50° latitude is about 715 m off the line, which makes the route
        // OUT_OF_ROUTE.
        route.moveUserToLocation(BaseLatLngAlt(50.0 + 100 * degreesPerMeter, 23.01))
        assertEquals(NavigationState.OUT_OF_ROUTE, route.state())

        // At 590 m, 10 m short of the end, the route already counts as FINISHED; totalDistance
        // stays 600.
        route.moveUserToLocation(BaseLatLngAlt(50.0 + 590 * degreesPerMeter, 23.0))
        assertEquals(NavigationState.FINISHED, route.state())
        assertEquals(600.0, route.totalDistance(), 0.5)
    }

    @Test
    fun queuesTheSoundsInRangeOnceAndWarnsWhenLeavingTheRoute() {
        val sets = route().soundSetList
        val audioManager = AudioManager(sets)

        // At 95 m only the first set, planned at 100 m, is in range; it is returned once, and the
        // next getAudio is empty.
        audioManager.updateAudio(NavigationState.NAVIGATING, 95.0)
        assertEquals(listOf(sets[0]), audioManager.getAudio())
        assertTrue(audioManager.getAudio().isEmpty())

        // Leaving the route queues a single entry whose only sound is OUT_OF_ROUTE.
        audioManager.updateAudio(NavigationState.OUT_OF_ROUTE, 150.0)
        assertEquals(listOf(RouteSoundType.OUT_OF_ROUTE), audioManager.getAudio().single().soundsCollection)
    }
}
