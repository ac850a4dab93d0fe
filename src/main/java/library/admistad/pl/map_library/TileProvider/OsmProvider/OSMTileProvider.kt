/*
 * Turns tile coordinates into a download URL for the Maps tile overlay, rejecting coordinates
 * outside the zoom level's grid.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * Standard OpenStreetMap (Mapnik) tiles, 256 px, spread over the a, b and c servers by tile.
 */
open class OSMTileProvider(private val urlFormat: String = MAPNIK_URL) : UrlTileProvider(TILE_SIZE, TILE_SIZE) {

    /**
     * The pattern receives the server prefix, zoom, x and y in that order; a tile outside the
     * 2^zoom by 2^zoom grid has no URL.
     */
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        val tileCount = 1 shl zoom
        if (zoom < 0 || x < 0 || y < 0 || x >= tileCount || y >= tileCount) return null
        // The server is chosen by (x + y) mod 3, so neighbouring tiles go to different servers: x
        // 5, y 3 gives 8 mod 3 = 2, which is server c.
        val prefix = SERVER_PREFIXES[(x + y) % SERVER_PREFIXES.size]
        return try {
            // Locale.US keeps the numbers in ASCII digits whatever the device locale.
            URL(urlFormat.format(Locale.US, prefix, zoom, x, y))
        } catch (e: MalformedURLException) {
            null
        }
    }

    companion object {
        const val TILE_SIZE = 256
        const val MAPNIK_URL = "http://%s.tile.openstreetmap.org/%d/%d/%d.png"
        val SERVER_PREFIXES = listOf("a", "b", "c")
    }
}
