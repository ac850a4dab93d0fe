/*
 * ClusterRenderer calls these on the clustering worker thread, so building an icon may take time.
 */
package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.BitmapDescriptor

/**
 * Gives the marker icons: one for a cluster of several items, one for a single item.
 */
interface IconGenerator<T : ClusterItem> {
    fun getClusterIcon(cluster: Cluster<T>): BitmapDescriptor

    fun getClusterItemIcon(clusterItem: T): BitmapDescriptor
}
