/*
 * Drives navigation along one route. Each position fix moves the user along a NavigationRoute and
 * passes its state and distance to an AudioManager. The results are then packed, with any pending
 * sounds, into a NavigationMessage.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class Navigation(val route: Route?) {

    /**
     * The route is computed from the segments by RouteFinder and may be null.
     */
    constructor(segments: List<RouteSegment>, start: LatLngAlt, destination: LatLngAlt): this(RouteFinder(segments).findRoute(start, destination))

    /**
     * With a null route, navigation starts from an empty point list.
     */
    private var navigationRoute =  NavigationRoute(route?.points ?: emptyList())
    private var audioManager = AudioManager(navigationRoute.soundSetList)
    private var availableSounds = AvailableSounds(BaseTreespotApplication.application, audioManager)

    fun updatePosition(position: LatLngAlt): NavigationMessage {

        navigationRoute.moveUserToLocation(position)
        // This must follow moveUserToLocation so the state and distance belong to the new
        // position, and it must come before getSounds below so the message carries the sounds
        // triggered by this fix.
        audioManager.updateAudio(navigationRoute.state(), navigationRoute.currentDistance)

        println("NAv Route ${navigationRoute.currentDistance}")

        return NavigationMessage(
            state = navigationRoute.state(),
            statusText = navigationRoute.getStatusText(DatabaseInterferer.context) ?: "",
            imageResource = navigationRoute.getStatusImageResourceId(),
            currentDistance = navigationRoute.currentDistance,
            currentSpeed = navigationRoute.currentSpeed,
            totalDistance = navigationRoute.totalDistance(),
            sounds = availableSounds.getSounds()
        )

    }
}
