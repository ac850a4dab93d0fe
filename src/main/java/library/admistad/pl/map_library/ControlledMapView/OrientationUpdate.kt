/*
 * Camera action that passes the current tilt and bearing to the view's orientation check and
 * returns false so other actions in the chain still run.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.GoogleMap

internal class OrientationUpdate(private val callback: MapAsyncCallback) :
    Function1<GoogleMap, Boolean> {
    override fun invoke(googleMap: GoogleMap): Boolean {
        callback.mapView.checkCameraTiltAndBearing(
            googleMap.cameraPosition.tilt,
            googleMap.cameraPosition.bearing,
            googleMap
        )

        return false
    }
}
