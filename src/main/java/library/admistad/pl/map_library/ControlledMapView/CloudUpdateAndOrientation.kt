/*
 * Function object taking a GoogleMap that keeps the shown cloud pinned to its LatLng by
 * reprojecting lastPosition to screen pixels, then forwards the camera's tilt and bearing for
 * orientation-change handling.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.GoogleMap

internal class CloudUpdateAndOrientation(private val callback: MapAsyncCallback) :
    Function1<GoogleMap, Boolean> {
    override fun invoke(googleMap: GoogleMap): Boolean {

        if (callback.mapView.lastCloud != null && !callback.mapView.lastCloud!!.isRemoved) {
            val point =
                googleMap.projection.toScreenLocation(callback.mapView.lastPosition)

            callback.mapView.lastCloud!!.updatePosition(point.x, point.y)
        }

        callback.mapView.checkCameraTiltAndBearing(
            googleMap.cameraPosition.tilt,
            googleMap.cameraPosition.bearing,
            googleMap
        )

        // Returning false lets later actions in the weighted chain still run.
        return false
    }
}
