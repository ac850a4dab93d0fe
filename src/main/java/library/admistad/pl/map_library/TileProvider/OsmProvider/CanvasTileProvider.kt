/*
 * Wraps another tile provider and builds 512 px tiles from its tiles. getTile makes a blank canvas
 * and asks drawTile for the four child tiles one zoom deeper. If that fails it falls back to the
 * same-zoom tile, then encodes the canvas as PNG. drawTile decodes one wrapped tile and scales it
 * into a target rectangle.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.ByteArrayOutputStream

/**
 * For dense screens: each tile is drawn on a 512 px canvas from the four tiles of the next zoom
 * level that cover it, so the map stays sharp. At the provider's last zoom level, or when a
 * quarter is missing, the tile of the same zoom is drawn scaled up instead.
 */
class CanvasTileProvider(private val provider: TileProvider, private val maxZoom: Int = MAX_ZOOM) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val half = TILE_SIZE / 2

        // all stops at the first missing quarter, and the fallback then paints the whole canvas
        // over any quarters already drawn. For tile (3, 5) at zoom 10 the quarters are (6, 10),
        // (7, 10), (6, 11) and (7, 11) at zoom 11. Quarter 3 (dx 1, dy 1) fills the rectangle from
        // 256,256 to 512,512.
        val drawn = zoom < maxZoom && (0..3).all { quarter ->
            val dx = quarter % 2
            val dy = quarter / 2
            drawTile(canvas, paint, 2 * x + dx, 2 * y + dy, zoom + 1,
                    Rect(dx * half, dy * half, (dx + 1) * half, (dy + 1) * half))
        }
        if (!drawn && !drawTile(canvas, paint, x, y, zoom, Rect(0, 0, TILE_SIZE, TILE_SIZE))) {
            bitmap.recycle()
            return TileProvider.NO_TILE
        }

        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        bitmap.recycle()
        return Tile(TILE_SIZE, TILE_SIZE, stream.toByteArray())
    }

    /**
     * Draws the wrapped provider's tile into [target]; false when it has no tile there.
     */
    private fun drawTile(canvas: Canvas, paint: Paint, x: Int, y: Int, zoom: Int, target: Rect): Boolean {
        val data = provider.getTile(x, y, zoom)?.data ?: return false
        val tileBitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return false
        canvas.drawBitmap(tileBitmap, null, target, paint)
        tileBitmap.recycle()
        return true
    }

    companion object {
        const val TILE_SIZE = 512
        const val MAX_ZOOM = 19
    }
}
