/*
 * Checks the URL lists that the offline map updaters build for a bounding box. The list covers one
 * tile range per zoom from the minimum zoom to the maximum, both included. The format takes zoom,
 * x and y, and the OSM updater also puts a server letter in front of them.
 */
package library.admistad.pl.map_library.downloader

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OsmOfflineMapsUpdaterTest {

    /**
     * A box about 2.5 km across. It fits in one tile at zooms 7 to 11 and spans two tiles in x at
     * zoom 12.
     */
    private val bounds = LatLngBounds(LatLng(50.145937, 23.104102), LatLng(50.168435, 23.138444))

    @Test
    fun listsTheTilesCoveringTheBoundsAtEachZoom() {
        val urls = TreespotOfflineMapsUpdater("%d/%d/%d.png", "Mapnik", bounds, 7, 12).mapTileUrlList
        assertEquals("7/72/43.png", urls.first())
        assertEquals(listOf("12/2310/1386.png", "12/2311/1386.png"), urls.takeLast(2))
        // One tile at each of zooms 7 to 11, plus two at zoom 12, gives 5 + 2 = 7 URLs.
        assertEquals(7, urls.size)
    }

    @Test
    fun osmSourceGetsAServerPrefix() {
        // The first %s gets one of the server letters a, b or c, so the test accepts any of them.
        val urls = OsmOfflineMapsUpdater("http://%s.tile.openstreetmap.org/%d/%d/%d.png", "Mapnik", bounds, 7, 7).mapTileUrlList
        assertEquals(1, urls.size)
        assertTrue(urls[0], urls[0].matches(Regex("http://[abc]\\.tile\\.openstreetmap\\.org/7/72/43\\.png")))
    }

    @Test
    fun minZoomAboveMaxZoomGivesNoTiles() {
        // With the minimum zoom above the maximum, no zoom is walked and the list is empty.
        assertEquals(listOf<String>(), TreespotOfflineMapsUpdater("%d/%d/%d", "Mapnik", bounds, 9, 8).mapTileUrlList)
    }
}
