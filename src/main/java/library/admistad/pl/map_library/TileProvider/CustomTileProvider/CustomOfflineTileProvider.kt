/*
 * Serves map tiles to a Google Maps tile overlay, using a tile file already saved on external
 * storage under the given folder and otherwise downloading it from a URL built from the tileSource
 * format. getTile gets the local path from TileUtils, reads the bytes with TileStreamUtils and
 * wraps them in a Tile. fetchTile builds the URL through getTileUrl and getTileURLString. An
 * IOException anywhere, including during a download, becomes NO_TILE instead of propagating to the
 * map.
 */
package library.admistad.pl.map_library.TileProvider.CustomTileProvider

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import library.admistad.pl.map_library.TileProvider.TileStreamUtils
import library.admistad.pl.map_library.TileProvider.TileUtils

class CustomOfflineTileProvider(private val folder: String, private val tileSource:String) : TileProvider {
    /**
     * Width and height given to every Tile; the bytes are passed on unchanged, so stored and
     * downloaded images are both reported as 512 square.
     */
    private val SIZE = 512

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        var `is`: InputStream? = null
        try {
            val tileFile = File(TileUtils.getFilePath(folder,zoom, x, y))
            // A missing file goes straight to the network; a null from fetchTile, meaning the URL
            // could not be built, becomes NO_TILE.
            if (!tileFile.exists()) {
                val tile = this.fetchTile(x, y, zoom) ?: return TileProvider.NO_TILE
                return tile

            }
            try {
                `is` = FileInputStream(tileFile)
            } catch (e: FileNotFoundException) {
                // no local copy available, the tile is downloaded below
            }

            if (`is` != null) {
                try {
                    val data = TileStreamUtils.loadTile(`is`)
                    val tile = Tile(SIZE, SIZE, data)
                    `is`.close()
                    try {
                        `is`.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    return tile
                } catch (e: FileNotFoundException) {
                    // the local copy could not be read, the tile is downloaded below
                }

            }
            val tile = this.fetchTile(x, y, zoom) ?: return TileProvider.NO_TILE
            `is`?.close()
            return tile

        } catch (e: IOException) {
            e.printStackTrace()
            return TileProvider.NO_TILE
        } finally {
            try {
                `is`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    private fun fetchTile(x: Int, y: Int, zoom: Int): Tile? {
        val url = getTileUrl(x, y, zoom) ?: return null
        // Reads the whole response into memory; an IOException from opening or reading reaches the
        // catch in getTile.
        val data = TileStreamUtils.loadTile(url.openStream())
        return Tile(SIZE, SIZE, data)
    }

    private fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        try {
            val urlString = getTileURLString(zoom, x, y)
            val uri: URL
            uri = URL(urlString)

            return uri
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }

    }

    private fun getTileURLString(zoom: Int, x: Int, y: Int): String {
        // Locale.US keeps the digits ASCII on any device locale; tileSource must take zoom, x and
        // y in that order, e.g. "%d/%d/%d.png" with zoom 3, x 4, y 2 gives "3/4/2.png".
        return String.format(Locale.US, tileSource, zoom, x, y)

    }
}
