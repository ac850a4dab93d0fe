/*
 * Extends the trip selector for a detail map so that loaded trip segments are also handed to the
 * owning fragment and the camera animates to frame them. The base TripSelector handling always
 * runs first, then the fragment callback, then the camera move.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController

open class BaseDetailMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
    open val mapFragment: AbstractRouterMapFragment<T, P>,
    tileController: TileController,
    viewModel: AbstractMapViewModel<T, P>,
    lifecycleOwner: LifecycleOwner,
    mapView: ControlledMapView,
    routerStylist: RouterStylist
) : TripSelector<T, P>(viewModel, lifecycleOwner, tileController, mapView, routerStylist) {

    override fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        // The base handling comes first, so the fragment sees the segments only after the selector
        // has processed them.
        super.onSelectedTripSegmentsLoaded(segments)
        mapFragment.also { fragment ->
            fragment.onSelectedTripSegmentsLoaded(segments)
            // The camera move is wrapped in the map view's runOnMap rather than called directly on
            // the updater.
            fragment.mapView.runOnMap {
                fragment.mapPositionUpdater.moveToSegments(segments, listOf(MapUpdateStrategy.SEGMENTS_ANIMATED))
            }
        }
    }
}
