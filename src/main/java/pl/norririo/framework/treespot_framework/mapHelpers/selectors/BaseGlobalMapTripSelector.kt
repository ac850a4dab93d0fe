/*
 * Drives the global map's reaction to trip selection, each step after the base TripSelector
 * handling. A loaded trip is bound to the fragment's trip panel. Loaded segments clear the height
 * marker, fill the panel, start an asynchronous lookup of the user's distance to the route ends,
 * move the camera and, in portrait, open the panel. Unselecting also clears the height marker
 * before the base logic runs.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core.extensions.isPortrait
import pl.norririo.framework.core_treespot_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

open class BaseGlobalMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
    open val globalMapFragment: AbstractGlobalMapFragment<T, P>,
    val compositeDisposable: CompositeDisposable,
    tileController: TileController,
    viewModel: AbstractMapViewModel<T, P>,
    lifecycleOwner: LifecycleOwner,
    mapView: ControlledMapView,
    routerStylist: RouterStylist
) : TripSelector<T, P>(viewModel, lifecycleOwner, tileController, mapView, routerStylist) {

    /**
     * Passes the loader two fragment callbacks, loadPois and putPois; the loader decides which one
     * is called and when.
     */
    fun selectPoisWithLoader(tripSelectorPoiLoader: TripSelectorPoiLoader<P>) {
        tripSelectorPoiLoader.loadPois({ globalMapFragment.loadPois(it) }, { globalMapFragment.putPois(it) })
    }

    override fun onSelectedTripLoaded(trip: T) {
        super.onSelectedTripLoaded(trip)
        // Only SimpleTrip instances reach the panel; other T types get just the base handling.
        if (trip is SimpleTrip) globalMapFragment.tripPanel?.bindTrip(trip)
    }

    override fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        globalMapFragment.apply {
            clearHeightMarker()
            tripPanel?.bindSegments(segments)
            // An empty list skips the distance lookup, since first() and last() would throw on it.
            if (segments.isNotEmpty()) {
                val firstPoint = segments.first().firstPoint
                val lastPoint = segments.last().lastPoint
                // The qualified this is needed because apply makes the fragment the receiver. The
                // subscription goes into the selector's CompositeDisposable, so clearing or
                // disposing that container cancels a pending lookup.
                this@BaseGlobalMapTripSelector.compositeDisposable.add(
                    getLastUserLocation()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOrThrow {
                            // Other location states leave the panel's distances and positions as
                            // they were. Distances are truncated by toLong, so 1234.9 becomes
                            // 1234, in whatever unit distanceToPoint returns.
                            if (it is LocationState.Success) {
                                val distanceToPoint1 = firstPoint.distanceToPoint(it.location.toLatLngAlt())
                                tripPanel?.bindStartPointDistance(distanceToPoint1.toLong())
                                tripPanel?.bindStartPointPosition(firstPoint)

                                val distanceToPoint2 = lastPoint.distanceToPoint(it.location.toLatLngAlt())
                                tripPanel?.bindEndPointDistance(distanceToPoint2.toLong())
                                tripPanel?.bindEndPointPosition(lastPoint)
                            }
                        }
                )
            }
            // This runs even for an empty list, and without waiting for the location result.
            mapPositionUpdater.moveToSegments(segments, listOf(MapUpdateStrategy.SEGMENTS_ANIMATED))
            if (context.isPortrait()) tripPanel?.publicOpen()
        }
    }

    override fun unselectLastTrip(): Boolean {
        globalMapFragment.clearHeightMarker()
        return super.unselectLastTrip()
    }
}
