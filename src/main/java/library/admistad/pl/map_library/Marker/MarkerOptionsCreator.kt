/*
 * Lets callers swap how markers are configured from a position, icon, snippet and title.
 */
package library.admistad.pl.map_library.Marker

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

interface MarkerOptionsCreator {
    /**
     * The snippet comes before the title in the parameter order.
     */
    fun create(latLng: LatLng, markerIcon: BitmapDescriptor, markerSnippet: String?, markerTitle: String?): MarkerOptions
}
