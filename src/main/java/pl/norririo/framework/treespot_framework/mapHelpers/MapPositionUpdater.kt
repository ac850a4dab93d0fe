/*
 * Turns map targets (points of interest, route segments, a pair of navigation points, one item, a
 * position or a list of coordinates) into camera updates built by subclass factories, then applies
 * them to the map. Each public moveTo method stores the built update in lastCameraUpdate before
 * calling move, so moveToLastUpdate can replay it. Factories that return a Pair give an optional
 * update plus the animate flag to use; a null update leaves both the camera and lastCameraUpdate
 * unchanged. move runs on the map through mapView.runOnMap and does not animate the first update
 * it applies.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core.extensions.releaseOnDestroy
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

abstract class MapPositionUpdater<P : AbstractSimpleItem>(
    protected val strategy: List<MapUpdateStrategy>,
    protected val mapView: ControlledMapView
) {

    protected val creator: CameraUpdateCreator = BaseTreespotApplication.cameraUpdateCreator
    var lastCameraUpdate: SafeCameraUpdate = BaseTreespotApplication.defaultCameraUpdate
    /**
     * Cleared only inside the runOnMap callback, so it stays true until the map has actually
     * applied an update.
     */
    protected var firstUpdateInvoke = true

    /**
     * A strategy list passed here overrides the constructor's list for this call only.
     */
    fun moveToPois(items: List<P>, strategy: List<MapUpdateStrategy> = this.strategy) {
        println("pois strategy ${this.strategy.firstOrNull()?.name}")
        createPoisUpdate(items, strategy).apply {
            first?.let {
                lastCameraUpdate = it
                move(lastCameraUpdate, second)
            }
        }
    }

    protected abstract fun createPoisUpdate(
        items: List<P>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean>

    fun moveToSegments(
        segments: List<MapSegment>,
        strategy: List<MapUpdateStrategy> = this.strategy
    ) {
        createSegmentsUpdate(segments, strategy).apply {
            first?.let {
                lastCameraUpdate = it
                move(lastCameraUpdate, second)
            }
        }
    }

    protected abstract fun createSegmentsUpdate(
        segments: List<MapSegment>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean>

    fun moveToNavigationPoints(
        points: Pair<LatLng, LatLng>,
        strategy: List<MapUpdateStrategy> = this.strategy
    ) {
        createNavigationPointsZoomUpdate(points, strategy).apply {
            first?.let {
                lastCameraUpdate = it
                move(lastCameraUpdate, second)
            }
        }
    }

    protected abstract fun createNavigationPointsZoomUpdate(
        points: Pair<LatLng, LatLng>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean>

    /**
     * Here the animate flag comes from the caller, and a null result from createItemZoomUpdate
     * skips the move.
     */
    fun moveToItem(item: P, animate: Boolean) {
        createItemZoomUpdate(item)?.apply {
            lastCameraUpdate = this
            move(lastCameraUpdate, animate)
        }
    }

    protected abstract fun createItemZoomUpdate(item: P): SafeCameraUpdate?

    fun moveToPosition(latLng: LatLng, animate: Boolean, forcedZoom: Float = -1f) {
        // forcedZoom is -1f when the caller omits it; how that value is read is up to
        // createPositionZoomUpdate.
        lastCameraUpdate = createPositionZoomUpdate(latLng, forcedZoom)
        move(lastCameraUpdate, animate)
    }

    protected abstract fun createPositionZoomUpdate(
        position: LatLng,
        forcedZoom: Float
    ): SafeCameraUpdate

    fun moveToLatLngs(
        latLngs: List<LatLng>,
        margin: Int,
        animate: Boolean
    ) {
        lastCameraUpdate = createLatLngsUpdate(latLngs, margin)
        move(lastCameraUpdate, animate)
    }

    protected abstract fun createLatLngsUpdate(
        latLngs: List<LatLng>,
        margin: Int
    ): SafeCameraUpdate

    fun moveToLastUpdate(animate: Boolean) {
        // Skips the replay while lastCameraUpdate still equals the application's default update,
        // for example before any moveTo call.
        if (lastCameraUpdate != BaseTreespotApplication.defaultCameraUpdate) {
            move(lastCameraUpdate, animate)
        }
    }

    fun attachItemToZoomEmitter(
        emitter: Observable<P>,
        lifecycleOwner: LifecycleOwner
    ) {
        // Each emitted item is handled on the main thread with animation, and the subscription is
        // handed to releaseOnDestroy with the given lifecycle owner.
        emitter.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                moveToItem(it, true)
            }.apply {
                releaseOnDestroy(lifecycleOwner)
            }
    }

    protected open fun move(cameraUpdate: SafeCameraUpdate, animate: Boolean) {
        mapView.runOnMap { googleMap ->
            googleMap.safeUpdate(cameraUpdate, animate && !firstUpdateInvoke)
            firstUpdateInvoke = false
        }
    }

}
