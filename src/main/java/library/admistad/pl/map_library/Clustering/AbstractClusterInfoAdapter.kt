/*
 * Supplies info windows for clustered markers: both overridden callbacks take the first item of
 * the Cluster stored in the marker's tag and pass it, possibly null, to the subclass's
 * two-argument versions.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.view.View

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Marker.ImageInfoWindowAdapter

abstract class AbstractClusterInfoAdapter<T : ClusterItem>(context: Context) : ImageInfoWindowAdapter(context) {

    private fun getItemFromMarker(marker: Marker): T? {
        // A tag that is not a Cluster yields null.
        return (marker.tag as? Cluster<T>?)?.items?.get(0)
    }

    override fun getInfoContents(marker: Marker): View? =
            getInfoContents(marker, getItemFromMarker(marker))

    abstract fun getInfoContents(marker: Marker, itemFromMarker: T?): View?

    override fun getInfoWindow(marker: Marker): View? =
            getInfoWindow(marker, getItemFromMarker(marker))

    abstract fun getInfoWindow(marker: Marker, item: T?): View
}
