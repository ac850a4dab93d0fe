/*
 * Same tile enumeration and download as the OSM updater, but the tile template takes no prefix and
 * is formatted with zoom, x and y only, in that order.
 */
package library.admistad.pl.map_library.downloader

import com.google.android.gms.maps.model.LatLngBounds
import java.util.Locale

class TreespotOfflineMapsUpdater(
    tileSource: String,
    folderName: String,
    mapBounds: LatLngBounds,
    minZoom: Int = 7,
    maxZoom: Int = 14
) : OsmOfflineMapsUpdater(tileSource, folderName, mapBounds, minZoom, maxZoom) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int, tileSource: String): String {
        return tileSource.format(Locale.US, zoom, x, y)
    }
}
