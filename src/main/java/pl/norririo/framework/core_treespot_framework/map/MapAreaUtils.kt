package pl.norririo.framework.core_treespot_framework.map

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

object MapAreaUtils {

    // Counts the tiles covering the area for every zoom level from maxZoom down to minZoom
    // (each lower level needs a quarter of the tiles) and scales the total by a fixed per-tile size.
    fun calculateSizeOfMap(maxZoom: Int, minZoom: Int, sw: LatLng, ne: LatLng): Int {
        // Fixed per-tile size multiplied into the result, not a measured value.
        val defaultTileSize = 22
        val x1 = getTileXFromLongitude(sw.longitude, maxZoom)
        val x2 = getTileXFromLongitude(ne.longitude, maxZoom)
        // Ordering by min and max makes the count independent of which corner has the larger
        // coordinate.
        val startX = min(x1, x2)
        val endX = max(x1, x2)
        // Tile rows grow southward, so the north-east corner gives the smaller row.
        val y1 = getTileYFromLatitude(ne.latitude, maxZoom)
        val y2 = getTileYFromLatitude(sw.latitude, maxZoom)
        val startY = min(y1, y2)
        val endY = max(y1, y2)
        var totalAmountOfTiles = 0
        // Both ends inclusive: columns 3 to 5 and rows 7 to 8 give 3 * 2 = 6 tiles.
        var currentAmountTiles = ((abs(startX - endX) + 1) * (abs(startY - endY) + 1)).toDouble()
        // Returns 0 when minZoom is above maxZoom, since the loop then never runs.
        for (z in maxZoom downTo minZoom) {
            // Rounding up keeps at least one tile per level: 6, then 1.5 becomes 2, then 0.375
            // becomes 1.
            totalAmountOfTiles += ceil(currentAmountTiles).toInt()
            currentAmountTiles /= 4
        }
        return totalAmountOfTiles * defaultTileSize
    }

    private fun getTileXFromLongitude(longitude: Double, zoom: Int): Int {
        // Longitude -180 maps to column 0 and +180 to 2^zoom, one past the last column.
        return floor((longitude + 180) / 360 * 2.0.pow(zoom.toDouble())).toInt()
    }


    // Web Mercator tile row for the given latitude.
    private fun getTileYFromLatitude(latitude: Double, zoom: Int): Int {
        val latitudeRadians = latitude * PI / 180
        return floor(
            (1 - ln(tan(latitudeRadians) + 1 / cos(latitudeRadians)) / PI) / 2 *
                    2.0.pow(zoom.toDouble())
        ).toInt()
    }

}
