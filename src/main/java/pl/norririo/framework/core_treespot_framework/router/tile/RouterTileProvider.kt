/*
 * Renders a set of map segments as transparent 512-pixel PNG tiles for a Google Maps TileProvider.
 * Styles are computed once at construction by the RouterStylist and stored by segment id. For each
 * request, getTile builds a TileProjection for the tile, takes this thread's bitmap cleared to
 * transparent, and draws every segment visible at that zoom. A segment with several styles is
 * drawn as parallel lines offset by MathUtils, with a fresh TilePaint stroking each one. The
 * bitmap is then compressed into the tile's bytes.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.base.MapPoint
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle

open class RouterTileProvider(
    private val segments: List<MapSegment>,
    routerStylist: RouterStylist,
) : TileProvider {
    /**
     * Wraps a plain route into a single RouteSegment with id -1, so its styles are looked up under
     * that id.
     */
    constructor(routerStylist: RouterStylist, routePoints: List<RoutePoint>) : this(
        segments = listOf(
            RouteSegment(id = -1).apply {
                setPoints(routePoints)
            },
        ),
        routerStylist = routerStylist
    )

    /**
     * Segments and points whose zoom is up to 2 above the tile zoom are still drawn.
     */
    private val ZOOM_OFFSET = 2
    /**
     * At this zoom and below, only a segment's first style is drawn.
     */
    val minZoomWithManySegmentStyles = 7

    private val tileSize = 512

    /**
     * Each thread reuses one bitmap across tiles, so concurrent getTile calls never draw into the
     * same one.
     */
    private val tlBitmap = BitMapThreadLocal()

    private val styleMap: Map<Int, List<SegmentStyle>> = routerStylist.generateSegmentStyles(segments)

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val projection = TileProjection(
            tileSize = tileSize,
            x = x,
            y = y,
            zoom = zoom
        )

        val bmp = newBitmap

        // A new TilePaint per tile, because getPaint reconfigures and returns one shared Paint
        // object.
        onDraw(Canvas(bmp), projection, TilePaint())
        val imageAsBytes = bitmapToByteArray(bmp)

        return Tile(tileSize, tileSize, imageAsBytes)
    }

    /**
     * The thread's bitmap still holds the previous tile, so it is erased before each use.
     */
    private val newBitmap: Bitmap
        get() {
            val bmp = tlBitmap.get()
            bmp.eraseColor(Color.TRANSPARENT)

            return bmp
        }

    private fun onDraw(canvas: Canvas, projection: TileProjection, paint: CustomPaint) {
        for (currentSegment in segments) {
            // A segment needs at least two points to form a path.
            if (currentSegment.zoom <= projection.zoom + ZOOM_OFFSET &&
                currentSegment.points.size >= 2 && currentSegment.intersectsCoordinateRegion()
            ) {
                val stylesForSegment: List<SegmentStyle> =
                    if (projection.zoom > minZoomWithManySegmentStyles) {
                        // Segments with no entry in styleMap are skipped.
                        styleMap[currentSegment.id] ?: continue
                    } else {
                        listOf(styleMap[currentSegment.id]?.first() ?: continue)
                    }

                val pathPoints: ArrayList<List<Point>> =
                    preparePathPoints(stylesForSegment, currentSegment.points, projection)

                // Draws in reverse so that style 0 is painted last and ends up on top.
                for (i in stylesForSegment.size - 1 downTo 0) {
                    val style = stylesForSegment[i]

                    canvas.drawPath(
                        buildPath(
                            pathPoints[i],
                        ),
                        paint.getPaint(
                            style.lineType,
                            style.color,
                            projection.zoom,
                            style.width
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns one projected point list per style, at the same index as its style.
     */
    private fun preparePathPoints(
        segmentStyles: List<SegmentStyle>,
        currentPoints: List<MapPoint>,
        projection: TileProjection,
    ): ArrayList<List<Point>> {

        val pathPoints: ArrayList<List<Point>> = ArrayList(segmentStyles.size)
        val points: MutableList<Point> = ArrayList()

        // Points added at a finer zoom than the tile zoom plus 2 are dropped before projecting.
        for (routePoint in currentPoints) {
            if (routePoint.zoom > projection.zoom + ZOOM_OFFSET) {
                continue
            }

            val point = Point()
            projection.latLngToPoint(LatLng(routePoint.latitude, routePoint.longitude), point)
            points.add(point)
        }

        // Two or more styles give parallel lines. With an even count, style i uses its own width
        // and alternates side. With an odd count, style 0 keeps the centre line and style i is
        // offset using the width of style i-1.
        if (segmentStyles.size > 1) {
            if (segmentStyles.size % 2 == 0) {
                for ((i, style) in segmentStyles.withIndex()) {
                    val direction = if (i % 2 == 0) 1 else -1

                    pathPoints.add(
                        i,
                        createPoints(
                            lineWidthForZoom(projection.zoom, style.width),
                            i,
                            direction,
                            points,
                            segmentStyles.size
                        )
                    )
                }
            } else {
                pathPoints.add(0, points)

                for (i in 1 until segmentStyles.size) {
                    val direction = if ((i + 1) % 2 == 0) 1 else -1

                    pathPoints.add(
                        i,
                        createPoints(
                            lineWidthForZoom(projection.zoom, segmentStyles[i - 1].width),
                            i,
                            direction,
                            points,
                            segmentStyles.size
                        )
                    )
                }
            }
        } else {
            pathPoints.add(0, points)
        }

        return pathPoints
    }

    /**
     * With direction ±1, segmentNumber is (index+1)/2 truncated. For an even count, index 0 gets
     * offset 0, index 1 gets -1 width and index 2 gets +1. Example: width 4 at zoom 10 scales to
     * 8, and index 1 with direction -1 gives 8 * -1 * 1.2 = -9.6.
     */
    private fun createPoints(
        lineWidth: Float,
        index: Int,
        direction: Int,
        points: List<Point>,
        size: Int,
    ): List<Point> {
        val segmentNumber =
            if (direction == 0) (index / 2.0).toInt() else ((index + 1) / 2.0).toInt()
        val lineWidthForStyle = lineWidth * (segmentNumber * direction).toDouble()

        return MathUtils.createOffsetPoints(points, lineWidthForStyle * 1.2)
    }

    /**
     * PNG is lossless and keeps the transparent background; the quality value is ignored for PNG.
     */
    private fun bitmapToByteArray(bm: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * The first point starts the path and each later point adds a straight line; an empty list
     * gives an empty path.
     */
    private fun buildPath(route: List<Point>): Path {
        val path = Path()
        var beginning = true
        for (p in route) {
            if (beginning) {
                path.moveTo(p.x.toFloat(), p.y.toFloat())
                beginning = false
            } else {
                path.lineTo(p.x.toFloat(), p.y.toFloat())
            }
        }
        return path
    }

    /**
     * Uses the same scaling as TilePaint, so the spacing between parallel lines grows with the
     * drawn stroke width. Example: zoom 12 gives 4 times the width, and zoom 9 gives the same
     * width as zoom 8.
     */
    private fun lineWidthForZoom(zoom: Int, styleWith: Float): Float {
        return when {
            zoom <= 8 -> styleWith // value
            zoom >= 15 -> styleWith * 8 // value * 8
            else -> styleWith * (zoom - 8)   // linearly interpolated
        }
    }

    /**
     * An inner class so it can read tileSize. ARGB_8888 keeps an alpha channel for the transparent
     * background.
     */
    inner class BitMapThreadLocal : ThreadLocal<Bitmap>() {
        override fun initialValue(): Bitmap {
            return Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)
        }
    }
}
