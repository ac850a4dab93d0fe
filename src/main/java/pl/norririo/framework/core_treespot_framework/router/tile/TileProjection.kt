/*
 * Projects latitude/longitude with the Mercator projection into pixel coordinates relative to the
 * top-left corner of one map tile at one zoom.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import com.google.android.gms.maps.model.LatLng

class TileProjection(
    tileSize: Int,
    private val x: Int,
    private val y: Int,
    val zoom: Int,
) {
    private val TILE_SIZE = tileSize
    /**
     * Zoom-0 world coordinates put longitude 0 and latitude 0 at the centre of a single tile.
     */
    private val pixelOrigin = Point((TILE_SIZE / 2).toDouble(), (TILE_SIZE / 2).toDouble())
    private val pixelsPerLonDegree = TILE_SIZE / 360.0
    private val pixelsPerLonRadian = TILE_SIZE / (2 * Math.PI)

    /**
     * Writes into result instead of allocating a Point. Example with tile size 512: lat 0, lng 0
     * gives world (256,256), at zoom 1 that scales to (512,512), and in tile x=1, y=1 it becomes
     * (0,0).
     */
    fun latLngToPoint(latLng: LatLng, result: Point) {
        latLngToWorldCoordinates(latLng, result)
        worldToPixelCoordinates(result, result)

        result.x -= (x * TILE_SIZE).toDouble()
        result.y -= (y * TILE_SIZE).toDouble()
    }

    private fun worldToPixelCoordinates(worldCoord: Point, result: Point) {
        // Each zoom level doubles the world size: scale is 2^zoom.
        val scale = 1 shl zoom
        result.x = (worldCoord.x * scale)
        result.y = (worldCoord.y * scale)
    }

    private fun latLngToWorldCoordinates(latLng: LatLng, result: Point) {
        val o = pixelOrigin

        result.x = (o.x + latLng.longitude * pixelsPerLonDegree)

        // Clamping the sine keeps the logarithm finite near the poles.
        val siny: Double = bound(Math.sin(Math.toRadians(latLng.latitude)), -0.9999, 0.9999)

        result.y = (o.y + 0.5 * Math.log((1 + siny) / (1 - siny)) * -pixelsPerLonRadian)
    }

    private fun bound(value: Double, min: Double, max: Double): Double {
        return Math.min(Math.max(value, min), max)
    }
}
