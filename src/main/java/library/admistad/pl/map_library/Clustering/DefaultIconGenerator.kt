/*
 * Makes cluster marker icons by drawing a circle bitmap for each item count. Each BitmapDescriptor
 * is cached per count in clusterIcons, so a count is drawn only once until setIconStyle clears the
 * cache for the new colours. Single items use the map's default pin.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.SparseArray

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Items get the default map pin; clusters a circle in the colours of the [IconStyle] with the
 * number of items, drawn once per number and style.
 */
open class DefaultIconGenerator<T : ClusterItem>(context: Context) : IconGenerator<T> {

    /**
     * Starts from the library's colour and size resources until setIconStyle replaces it.
     */
    private var iconStyle: IconStyle = IconStyle.Builder(context).build()

    private val clusterIcons = SparseArray<BitmapDescriptor>()

    fun setIconStyle(iconStyle: IconStyle) {
        this.iconStyle = iconStyle
        clusterIcons.clear()
    }

    override fun getClusterIcon(cluster: Cluster<T>): BitmapDescriptor {
        val count = cluster.items.size
        return clusterIcons.get(count) ?: BitmapDescriptorFactory.fromBitmap(drawClusterIcon(count.toString()))
                .also { clusterIcons.put(count, it) }
    }

    override fun getClusterItemIcon(clusterItem: T): BitmapDescriptor = BitmapDescriptorFactory.defaultMarker()

    private fun drawClusterIcon(text: String): Bitmap {
        val style = iconStyle
        val size = style.clusterSize
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val center = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.style = Paint.Style.FILL
        paint.color = style.clusterBackgroundColor
        // The radius is half the size minus half the stroke, so the stroke, centred on the circle,
        // ends exactly at the bitmap edge. For example, size 40 and stroke 4 give radius 18 and a
        // stroke from 16 to 20.
        canvas.drawCircle(center, center, center - style.clusterStrokeWidth / 2f, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = style.clusterStrokeWidth.toFloat()
        paint.color = style.clusterStrokeColor
        canvas.drawCircle(center, center, center - style.clusterStrokeWidth / 2f, paint)

        paint.style = Paint.Style.FILL
        paint.color = style.clusterTextColor
        paint.textSize = style.clusterTextSize.toFloat()
        paint.textAlign = Paint.Align.CENTER
        // Ascent is negative, so this centres the text vertically. For example, ascent -10 and
        // descent 3 put the baseline 3.5 px below the centre.
        canvas.drawText(text, center, center - (paint.descent() + paint.ascent()) / 2, paint)
        return bitmap
    }
}
