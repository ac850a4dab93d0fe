/*
 * Resolves a cluster item's map icon in three steps. It first uses a bitmap already held in the
 * BitmapMarkerCache under the item's integer key. Failing that, it uses a bitmap the subclass
 * supplies and stores it under that key. Failing both, it uses the parent DefaultIconGenerator's
 * icon. Subclasses supply both the key and the optional bitmap.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import library.admistad.pl.map_library.Marker.BitmapMarkerCache

abstract class DefaultCachedIconGenerator<T : ClusterItem>(context: Context,
                                                   private val cache: BitmapMarkerCache = BitmapMarkerCache()) : DefaultIconGenerator<T>(context) {

    override fun getClusterItemIcon(clusterItem: T): BitmapDescriptor {
        val categoryIcon = cache.getCategoryMarker(getClusterItemKey(clusterItem))
        if (categoryIcon != null) {
            return BitmapDescriptorFactory.fromBitmap(categoryIcon)
        } else {
            val cachedClusterItemIcon = getCachedClusterItemIcon(clusterItem)
            return if (cachedClusterItemIcon != null) {
                cache.addBitmapToMemoryCache(getClusterItemKey(clusterItem), cachedClusterItemIcon)
                BitmapDescriptorFactory.fromBitmap(cachedClusterItemIcon)
            } else {
                // Nothing is cached on this path, so it runs again on each call for the item.
                super.getClusterItemIcon(clusterItem)
            }
        }
    }

    abstract fun getCachedClusterItemIcon(clusterItem: T): Bitmap?

    abstract fun getClusterItemKey(clusterItem: T): Int
}
