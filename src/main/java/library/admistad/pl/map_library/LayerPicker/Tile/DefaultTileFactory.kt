/*
 * Maps layer names read from string resources to Tile objects whose style function configures a
 * GoogleMap. createTile looks a name up through the overridable checkTile and falls back to the
 * normal Google map for unknown names. Google layers only set mapType and return null. OSM layers
 * hide the base map and add an overlay from the shared OsmTileCreator, returning that overlay.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context

import com.google.android.gms.maps.GoogleMap

import library.admistad.pl.map_library.R
import library.admistad.pl.map_library.TileProvider.OsmProvider.OsmTileCreator

open class DefaultTileFactory(val context: Context) {

    protected val OSM_CYCLEMAP = context.getString(R.string.osm_cyclemap)
    protected val OSM_STANDARD = context.getString(R.string.osm_standard)
    protected val NORMAL = context.getString(R.string.google_map_normal)
    protected val SATELLITE = context.getString(R.string.google_map_satellite)
    protected val HYBRID = context.getString(R.string.google_map_hybrid)
    protected val TERRAIN = context.getString(R.string.google_map_terrain)

    /**
     * This order sets the index that TileMemory.currentTileNumber reports, so HYBRID is 2 and
     * OSM_STANDARD is 5.
     */
    val tileNameList = arrayListOf(NORMAL, SATELLITE, HYBRID, TERRAIN, OSM_CYCLEMAP, OSM_STANDARD)
    private val tileCreator: OsmTileCreator = OsmTileCreator(context)

    /**
     * An unknown or empty name, such as when nothing was saved yet, yields the normal tile.
     */
    fun createTile(name: String): Tile = checkTile(name) ?: createDefaultTile()

    /**
     * Subclasses can override this to add names, and return null to fall back to
     * createDefaultTile. If two resource strings were equal, only the first matching branch would
     * ever run.
     */
    open fun checkTile(name: String) : Tile? = when(name){
        NORMAL -> createNormalTile(name)
        SATELLITE -> createSatelliteTile(name)
        HYBRID -> createHybridTile(name)
        TERRAIN -> createTerrainTile(name)
        OSM_CYCLEMAP -> createOsmCycleTile(name)
        OSM_STANDARD -> createOsmStandardTile(name)
        else -> null
    }

    /**
     * MAP_TYPE_NONE hides Google's base tiles, so only the OSM overlay is drawn.
     */
    protected fun createOsmStandardTile(name: String): Tile = MapTile(name){ it.mapType = GoogleMap.MAP_TYPE_NONE; it.addTileOverlay(tileCreator.getOSMTileProvider()) }

    protected fun createOsmCycleTile(name: String): Tile = MapTile(name){ it.mapType = GoogleMap.MAP_TYPE_NONE; it.addTileOverlay(tileCreator.getOSMCycleProvider()) }

    protected fun createTerrainTile(name: String): Tile = MapTile(name){ it.mapType = GoogleMap.MAP_TYPE_TERRAIN; null }

    protected fun createHybridTile(name: String): Tile = MapTile(name){ it.mapType = GoogleMap.MAP_TYPE_HYBRID; null }

    protected fun createSatelliteTile(name: String): Tile = MapTile(name){ it.mapType = GoogleMap.MAP_TYPE_SATELLITE; null }

    protected fun createNormalTile(name: String): Tile = MapTile(name){ it.mapType = GoogleMap.MAP_TYPE_NORMAL; null }

    open fun createDefaultTile(): Tile = createNormalTile(NORMAL)
}
