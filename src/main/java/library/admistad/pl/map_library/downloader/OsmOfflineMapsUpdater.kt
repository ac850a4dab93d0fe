/*
 * Builds the tile URLs that cover a latitude/longitude box over a zoom range, and saves single
 * tiles to external storage. mapTileUrlList turns the box corners into a tile column and row at
 * each zoom with Web Mercator formulas, then formats every tile in the spanned rectangle through
 * the overridable getTileUrl. download takes one such URL and reads zoom, column and tile name
 * from its last three path segments. It writes the tile into a folder per zoom and column and
 * leaves a tile file that already exists as is.
 */
package library.admistad.pl.map_library.downloader

import android.os.Environment
import com.google.android.gms.maps.model.LatLngBounds
import java.io.File
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

open class OsmOfflineMapsUpdater(
    private val tileSource: String,
    private val folderName: String,
    private val mapBounds: LatLngBounds,
    private val minZoom: Int = 7,
    private val maxZoom: Int = 14
) {
    /**
     * Filled with folderName, zoom and tile x, then appended to the external storage root in
     * download.
     */
    private val folderPath = "/Mapy offline/%s/%s/%s"
    private val tileUrlPrefixes = listOf("a", "b", "c")

    val mapTileUrlList: List<String>
        get() {
            if (minZoom > maxZoom) {
                return listOf()
            }
            val allTiles = ArrayList<String>()
            for (zoom in minZoom..maxZoom) {
                val startX = getTileXFromLongitude(mapBounds.southwest.longitude, zoom)
                val endX = getTileXFromLongitude(mapBounds.northeast.longitude, zoom)
                // Tile y grows southward, so the north edge gives the smaller y; the min/max loops
                // below make each range ascending either way.
                val startY = getTileYFromLatitude(mapBounds.northeast.latitude, zoom)
                val endY = getTileYFromLatitude(mapBounds.southwest.latitude, zoom)

                for (x in min(startX, endX)..max(startX, endX)) {
                    for (y in min(startY, endY)..max(startY, endY)) {
                        allTiles.add(getTileUrl(x, y, zoom, tileSource))
                    }
                }
            }
            return allTiles
        }

    protected open fun getTileUrl(x: Int, y: Int, zoom: Int, tileSource: String): String {
        // floor(random() * 3) is 0, 1 or 2, so each URL gets one of the three prefixes at random
        // as the first format argument.
        val tileUrlPrefix = tileUrlPrefixes[floor(Math.random() * tileUrlPrefixes.size).toInt()]
        return tileSource.format(Locale.US, tileUrlPrefix, zoom, x, y)
    }

    private fun getTileXFromLongitude(longitude: Double, zoom: Int): Int {
        // Longitude 0 at zoom 1: 180 / 360 * 2 = 1, so x is 1.
        return floor((longitude + 180) / 360 * 2.0.pow(zoom.toDouble())).toInt()
    }

    private fun getTileYFromLatitude(latitude: Double, zoom: Int): Int {
        // Latitude 0 at zoom 1: ln(tan 0 + 1 / cos 0) = ln 1 = 0, so (1 - 0) / 2 * 2 = 1 and y is
        // 1.
        val transformedLatitude = latitude * PI / 180
        return floor(
            (1.0 - ln(tan(transformedLatitude) + 1 / cos(transformedLatitude)) / PI) / 2.0 * 2.0.pow(
                zoom.toDouble()
            )
        ).toInt()
    }

    fun download(tileUrl: String) {
        // The last three URL segments are the zoom, the tile x and the tile file name
        val urlParts = tileUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val zoom = urlParts[urlParts.size - 3]
        val tileX = urlParts[urlParts.size - 2]
        val tileName = urlParts[urlParts.size - 1]

        val fileName = "$tileName.tile"
        val externalDirectory = Environment.getExternalStorageDirectory()
        val fullfolderPath = String.format(folderPath, folderName, zoom, tileX)
        val finalPath = externalDirectory.path + fullfolderPath
        val finalPathFile = File(finalPath)

        if (!finalPathFile.exists()) {
            finalPathFile.mkdirs()
        }

        val downloadFile = finalPathFile.resolve(fileName)
        FileDownloader.download(tileUrl, downloadFile)
    }
}
