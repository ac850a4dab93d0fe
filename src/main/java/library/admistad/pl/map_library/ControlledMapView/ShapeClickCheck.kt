/*
 * Map-click action that hands the clicked LatLng to whichever polygon and polyline click listeners
 * are set, then returns false so the remaining map-click actions still run.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

internal class ShapeClickCheck(val callback: MapAsyncCallback) : Function2<GoogleMap, LatLng, Boolean> {
    override fun invoke(map: GoogleMap, latLng: LatLng): Boolean {
        callback.mapView.polygonsClickListener?.checkClick(latLng)
        callback.mapView.polylineClickListener?.checkClick(latLng)

        return false
    }
}
