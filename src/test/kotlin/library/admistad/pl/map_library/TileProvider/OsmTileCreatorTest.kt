/*
 * Checks the OSM tile providers and OsmTileCreator. URLs are built from zoom, x and y, and a tile
 * outside the world gets no URL. The screen density decides whether tiles are drawn through a
 * CanvasTileProvider, and it also affects the overlay's z-index.
 */
package library.admistad.pl.map_library.TileProvider

import library.admistad.pl.map_library.TileProvider.OsmProvider.CanvasTileProvider
import library.admistad.pl.map_library.TileProvider.OsmProvider.OSMCycleTileProvider
import library.admistad.pl.map_library.TileProvider.OsmProvider.OSMTileProvider
import library.admistad.pl.map_library.TileProvider.OsmProvider.OsmTileCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OsmTileCreatorTest {

    @Test
    fun tileUrlsCarryZoomXAndY() {
        // The path is zoom/x/y, even though getTileUrl takes x, y, zoom.
        assertEquals("http://a.tile.openstreetmap.org/12/2310/1386.png", OSMTileProvider().getTileUrl(2310, 1386, 12).toString())
        assertEquals("http://b.tile.opencyclemap.org/cycle/7/72/43.png", OSMCycleTileProvider().getTileUrl(72, 43, 7).toString())
    }

    @Test
    fun tileOutsideTheWorldHasNoUrl() {
        // Zoom 2 has 2² = 4 columns, numbered 0 to 3, so x = 4 is outside the world and gives
        // null.
        assertNull(OSMTileProvider().getTileUrl(4, 0, 2))
    }

    @Test
    fun denseScreensGetTilesDrawnOnACanvas() {
        // At density 3 the OSM provider is wrapped in a CanvasTileProvider. At density 2 the cycle
        // provider is returned unwrapped.
        assertTrue(OsmTileCreator.createOSMTileProvider(3f).tileProvider is CanvasTileProvider)
        assertTrue(OsmTileCreator.createOSMCycleProvider(2f).tileProvider is OSMCycleTileProvider)
        assertEquals(-1f, OsmTileCreator.createOSMTileProvider(2f).zIndex)
    }
}
