/*
 * Resolves marker icons: a bitmap cached under the id comes first, then the loader's result, then
 * a scaled default drawable. The loader's bitmap is not put into the cache here.
 */
package library.admistad.pl.map_library.Marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import kotlin.jvm.JvmOverloads

@Deprecated(message = "Use PoiCreator")
open class MarkerManager @JvmOverloads constructor(protected val context: Context,@DrawableRes private val defaultMarkerId: Int ,cacheSize: Int = (Runtime.getRuntime().maxMemory() / 1024).toInt()) {

    var defaultMarkerWidth: Int = 100
    var defaultMarkerHeight: Int = 100

    private val cache: BitmapMarkerCache = BitmapMarkerCache(cacheSize)


    /**
     * Recomputed on every read, so a changed width or height applies to the next fallback.
     */
    private val defaultMarker: BitmapDescriptor
        get() = getSmallMarker(defaultMarkerId)

    /**
     * The loader runs on the calling thread and may block.
     */
    @WorkerThread
    fun getMarker(id: Long, loader: () -> Bitmap?): BitmapDescriptor {
        // The Long id is cut down to Int, so ids that differ by a multiple of 2^32 share one cache
        // entry.
        val bitmap: Bitmap? = cache.getCategoryMarker(id.toInt()) ?: loader()
        return if (bitmap != null) {
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } else {
            defaultMarker
        }
    }

    private fun getSmallMarker(resourceId: Int) : BitmapDescriptor {
        // The resource must be a BitmapDrawable, or the cast throws.
        val bitmapDrawable = context.resources.getDrawable(resourceId) as BitmapDrawable
        val originalBitmap = bitmapDrawable.bitmap
        // Stretches the bitmap to exactly 100×100 by default, ignoring its aspect ratio;
        // filter=false means no smoothing.
        val markerBitmap = Bitmap.createScaledBitmap(originalBitmap, defaultMarkerWidth, defaultMarkerHeight, false)
        return BitmapDescriptorFactory.fromBitmap(markerBitmap)
    }


}
