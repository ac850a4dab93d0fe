/*
 * Reuses the OpenStreetMap provider unchanged, only with the cycle map URL pattern in place of the
 * default.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

/**
 * OpenCycleMap tiles (cycle routes over OpenStreetMap data).
 */
class OSMCycleTileProvider : OSMTileProvider(CYCLE_MAP_URL) {

    companion object {
        const val CYCLE_MAP_URL = "http://%s.tile.opencyclemap.org/cycle/%d/%d/%d.png"
    }
}
