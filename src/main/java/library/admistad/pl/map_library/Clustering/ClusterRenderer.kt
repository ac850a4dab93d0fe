package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Marker.MarkerOptionsCreator

/**
 * Keeps one marker per cluster on the map, with the Cluster as the marker's tag. A marker whose
 * cluster holds the same items stays on the map between renders; the others are replaced.
 */
class ClusterRenderer<T : ClusterItem>(
        private val googleMap: GoogleMap,
        private val markerOptionsCreator: MarkerOptionsCreator
) {

    internal var iconGenerator: IconGenerator<T>? = null

    internal var callbacks: ClusterManager.Callbacks<T>? = null

    private var markers: Map<List<T>, Marker> = mapOf()

    init {
        googleMap.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
    }

    internal fun render(clusters: List<Cluster<T>>) {
        val newMarkers = LinkedHashMap<List<T>, Marker>()
        for (cluster in clusters) {
            val marker = markers[cluster.items] ?: addMarker(cluster)
            marker.tag = cluster
            newMarkers[cluster.items] = marker
        }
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

    private fun addMarker(cluster: Cluster<T>): Marker {
        val single = cluster.items.singleOrNull()
        val generator = iconGenerator ?: throw IllegalStateException("No icon generator set")
        val options = if (single != null) {
            markerOptionsCreator.create(LatLng(cluster.latitude, cluster.longitude),
                    generator.getClusterItemIcon(single), single.snippet, single.title)
        } else {
            markerOptionsCreator.create(LatLng(cluster.latitude, cluster.longitude),
                    generator.getClusterIcon(cluster), null, null)
        }
        return googleMap.addMarker(options)
    }

    @Suppress("UNCHECKED_CAST")
    private fun onMarkerClick(marker: Marker): Boolean {
        val callbacks = callbacks ?: return false
        val cluster = marker.tag as? Cluster<T> ?: return callbacks.onNotClusterMarkerClick(marker)
        return if (cluster.items.size > 1) {
            callbacks.onClusterClick(cluster)
        } else {
            callbacks.onClusterItemClick(cluster.items[0])
        }
    }
}
