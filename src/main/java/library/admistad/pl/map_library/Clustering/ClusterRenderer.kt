/*
 * Turns clusters into markers and routes marker clicks. markerOptions pairs each cluster with
 * options built by markerOptionsCreator and the icon generator. render reuses or adds markers and
 * drops the rest. onMarkerClick reads a marker's tag to choose the callback.
 */
package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import library.admistad.pl.map_library.Marker.MarkerOptionsCreator

/**
 * Keeps one marker per cluster on the map, with the Cluster as the marker's tag. A marker whose
 * cluster holds the same items stays on the map between renders; the others are replaced.
 * Marker options (icons included) are made by [markerOptions] off the main thread, since icon
 * generators may block on image loads; [render] then puts them on the map on the main thread.
 */
class ClusterRenderer<T : ClusterItem>(
        private val googleMap: GoogleMap,
        private val markerOptionsCreator: MarkerOptionsCreator
) {

    internal var iconGenerator: IconGenerator<T>? = null

    internal var callbacks: ClusterManager.Callbacks<T>? = null

    /**
     * Keyed by the cluster's item list and compared by list equality, so a marker is reused when a
     * new cluster holds equal items in the same order.
     */
    private var markers: Map<List<T>, Marker> = mapOf()

    init {
        googleMap.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
    }

    internal fun markerOptions(clusters: List<Cluster<T>>): List<Pair<Cluster<T>, MarkerOptions>> =
            clusters.map { it to markerOptions(it) }

    internal fun render(clusters: List<Pair<Cluster<T>, MarkerOptions>>) {
        val newMarkers = LinkedHashMap<List<T>, Marker>()
        for ((cluster, options) in clusters) {
            // A reused marker keeps its old icon and position; only its tag moves to the new
            // cluster.
            val marker = markers[cluster.items] ?: googleMap.addMarker(options)
            marker.tag = cluster
            newMarkers[cluster.items] = marker
        }
        // Removal comes after the loop, so markers already taken into newMarkers are never
        // removed.
        markers.filterKeys { it !in newMarkers }.values.forEach { it.remove() }
        markers = newMarkers
    }

    /**
     * Removes every marker of this renderer; the next render adds them again with fresh icons.
     */
    fun clear() {
        markers.values.forEach { it.remove() }
        markers = mapOf()
    }

    private fun markerOptions(cluster: Cluster<T>): MarkerOptions {
        val single = cluster.items.singleOrNull()
        // setIconGenerator must be called first; without it, any pass that has clusters throws.
        val generator = iconGenerator ?: throw IllegalStateException("No icon generator set")
        return if (single != null) {
            markerOptionsCreator.create(LatLng(cluster.latitude, cluster.longitude),
                    generator.getClusterItemIcon(single), single.snippet, single.title)
        } else {
            markerOptionsCreator.create(LatLng(cluster.latitude, cluster.longitude),
                    generator.getClusterIcon(cluster), null, null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onMarkerClick(marker: Marker): Boolean {
        // Without callbacks, returning false leaves the click to the map's default handling.
        val callbacks = callbacks ?: return false
        // Generics are erased, so this cast only checks that the tag is a Cluster.
        val cluster = marker.tag as? Cluster<T> ?: return callbacks.onNotClusterMarkerClick(marker)
        // A one-item cluster reports its item instead of the cluster.
        return if (cluster.items.size > 1) {
            callbacks.onClusterClick(cluster)
        } else {
            callbacks.onClusterItemClick(cluster.items[0])
        }
    }
}
