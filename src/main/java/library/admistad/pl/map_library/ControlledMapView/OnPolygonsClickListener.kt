/*
 * Base for listeners that receive a click point through module-internal checkClick.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng

abstract class OnPolygonsClickListener {

    internal abstract fun checkClick(latLng: LatLng)
}
