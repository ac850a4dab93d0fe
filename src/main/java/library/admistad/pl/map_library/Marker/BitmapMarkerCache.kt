/*
 * Keeps marker bitmaps in memory by integer id with least-recently-used eviction; a later write
 * for an id already present is ignored.
 */
package library.admistad.pl.map_library.Marker

import android.graphics.Bitmap
import androidx.collection.LruCache

/**
 * The cache does not override sizeOf, so each entry counts as one; the default size is heap
 * kilobytes used as an entry limit.
 */
class BitmapMarkerCache(cacheSize: Int = (Runtime.getRuntime().maxMemory() / 1024).toInt()) {

    private val cache: LruCache<Int, Bitmap> = LruCache(cacheSize)



    fun addBitmapToMemoryCache(id:Int, bitmapDescriptor: Bitmap) {
        synchronized(cache)
        {
            if (cache.get(id) == null) {
                cache.put(id, bitmapDescriptor)
            }
        }
    }

     fun getCategoryMarker(id: Int) : Bitmap? {
         return cache.get(id)
     }




}
