/*
 * Checks MapAreaUtils.calculateSizeOfMap, which counts the tiles covering a bounding box at each
 * zoom from the first argument down to the second and multiplies them by a per-tile size.
 */
package pl.norririo.framework.core_treespot_framework.map

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test

class MapAreaUtilsTest {

    @Test
    fun countsTheTilesOfEveryZoomLevel() {
        // zoom 1: 2 x 2 tiles around (0, 0); zoom 0: the single world tile; 22 per tile
        assertEquals(5 * 22, MapAreaUtils.calculateSizeOfMap(1, 0, LatLng(-10.0, -10.0), LatLng(10.0, 10.0)))
        // With the zoom range given as 0 then 1, no level is counted and the size is 0.
        assertEquals(0, MapAreaUtils.calculateSizeOfMap(0, 1, LatLng(-10.0, -10.0), LatLng(10.0, 10.0)))
    }
}
