/*
 * The setup runs in a fixed order: the map reference, the overlay, the default actions, the
 * listener setup, and then the caller's callback. This means the caller only ever sees a fully
 * set-up map.
 */
package library.admistad.pl.map_library.ControlledMapView

import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * Receives the map for [mapView]: stores it, lays the cloud container over the map, registers the
 * default actions (shape clicks, cloud position and orientation on camera moves, orientation on
 * idle), runs the queued runnables and attaches the listeners, then hands the map to [callback].
 */
internal class MapAsyncCallback(val mapView: ControlledMapView, private val callback: OnMapReadyCallback?) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        // Set first, so runOnMap calls made by the queued runnables are posted, not queued again.
        mapView.googleMap = googleMap

        // A view can have only one parent, so the container is added only when it is not already
        // in a layout; addView would throw otherwise.
        if (mapView.cloudContainer.parent == null) {
            mapView.addView(
                mapView.cloudContainer,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

        mapView.addOnMapClickAction(ShapeClickCheck(this), tag = ControlledMapView.DEFAULT_MAP_CLICK_TAG)
        mapView.addOnMapCameraMoveAction(CloudUpdateAndOrientation(this))
        mapView.addOnMapCameraIdleAction(OrientationUpdate(this))

        MapListenerSetup(this, googleMap).run()

        // The callback is optional; with null, the map is still fully set up.
        callback?.onMapReady(googleMap)
    }
}
