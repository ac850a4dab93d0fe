/*
 * Checks the pixel geometry for drawing routes on tiles: projecting a position into one tile's
 * pixels, and shifting a polyline sideways with its bends joined.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test

class TileGeometryTest {

    @Test
    fun projectsLatLngIntoTilePixels() {
        val point = Point()

        // At zoom 0 one 512-pixel tile covers the world, so latitude 0, longitude 0 lands in its
        // centre.
        TileProjection(512, 0, 0, 0).latLngToPoint(LatLng(0.0, 0.0), point)
        assertEquals(Point(256.0, 256.0), point)

        // zoom 1: longitude 90 lies in the middle of the second tile column
        TileProjection(512, 1, 0, 1).latLngToPoint(LatLng(0.0, 90.0), point)
        // At zoom 1 the world is 1024 pixels wide. Longitude 90 sits at 768, which is 256 into the
        // second column, and the equator at 512 is the bottom edge of the top row.
        assertEquals(256.0, point.x, 1e-9)
        assertEquals(512.0, point.y, 1e-9)
    }

    @Test
    fun offsetsALineAndJoinsTheBendAtTheCrossing() {
        // Shifting by 1 to the left of travel moves the first leg to y = 1 and the second leg to x
        // = 9. The bend becomes their crossing (9, 1), so three points stay three.
        val offset = MathUtils.createOffsetPoints(listOf(Point(0.0, 0.0), Point(10.0, 0.0), Point(10.0, 10.0)), 1.0)

        assertEquals(listOf(Point(0.0, 1.0), Point(9.0, 1.0), Point(9.0, 10.0)), offset)
    }
}
