/*
 * Builds Google Maps MarkerOptions from a position, icon, title and snippet, and serves as the
 * default MarkerOptionsCreator.
 */
package library.admistad.pl.map_library.Marker

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class DefaultMarkerOptionsCreator: MarkerOptionsCreator {

    override fun create(latLng: LatLng, markerIcon: BitmapDescriptor, markerSnippet: String?, markerTitle: String?): MarkerOptions {
        // A null title or snippet is passed to MarkerOptions unchanged.
        return MarkerOptions()
            .position(latLng)
            .icon(markerIcon)
            .title(markerTitle)
            .snippet(markerSnippet)
    }
}
