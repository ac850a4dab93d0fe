/*
 * Supplies cluster marker bitmaps: each item gets its category marker from the image manager, and
 * items with sound get that marker with the configured audio icon drawn above it. Items are keyed
 * by their id.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.bumptech.glide.load.engine.GlideException
import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

open class TreespotIconGenerator<T : AbstractSimpleItem>(context: Context)
    : DefaultCachedIconGenerator<T>(context) {

    /**
     * Decoded once per generator; null when the settings choose None, which turns off merging for
     * every item.
     */
    private val audioIcon = when(val icon = BaseTreespotApplication.settings.audioMarkerIcon) {
        is AudioMarkerIcon.Icon -> BitmapFactory.decodeResource(BaseTreespotApplication.application.resources, icon.iconResource)
        AudioMarkerIcon.None -> null
    }

    /**
     * A GlideException while loading yields no icon instead of propagating.
     */
    override fun getCachedClusterItemIcon(clusterItem: T): Bitmap? {
        return try {
            BaseTreespotApplication.imageManager.loadCategoryMarker(clusterItem.categoryId)
                ?.let { if(clusterItem.hasSound && it != null && audioIcon != null) mergeToPin(it, audioIcon) else it }
        } catch (exception: GlideException) { null }
    }

    override fun getClusterItemKey(clusterItem: T): Int = clusterItem.id

    private fun mergeToPin(back: Bitmap, front: Bitmap): Bitmap {
        // The canvas grows by 40% of the icon's height. For a 100x120 pin and a 40x40 icon:
        // newHeight 16, result 100x136, pin drawn at y 16, icon at x 60, y 0, so the icon's lower
        // 24 px overlap the pin's top right corner.
        val newHeight = (front.height * 0.4f).toInt()
        val result = Bitmap.createBitmap(back.width, back.height + newHeight, back.config)
        val canvas = Canvas(result)
        // Right-aligns the icon; if it is wider than the pin, this goes negative and the icon's
        // left part is cut off.
        val startX = (back.width - front.width).toFloat()
        canvas.drawBitmap(back, 0f, newHeight.toFloat(), null)
        canvas.drawBitmap(front, startX, 0f, null)
        return result
    }
}
