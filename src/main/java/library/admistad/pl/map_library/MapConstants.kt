/*
 * Holds three folder-name constants for offline map storage.
 */
package library.admistad.pl.map_library

object MapConstants {
    const val OFFLINE_MAPS_FOLDER = "Mapy offline"
    const val OSM_CYCLE_FOLDER = "CycleMap"
    const val OSM_MAPNIK_FOLDER = "Mapnik"
}
