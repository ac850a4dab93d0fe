/*
 * Contract for starting navigation of a chosen type along map segments, stopping it, and asking
 * whether it is running.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment

interface TripNavigator {

    fun navigateByType(navigationType: TripNavigationType, segments: List<MapSegment>)

    fun stopNavigation()

    fun isNavigating(): Boolean
}
