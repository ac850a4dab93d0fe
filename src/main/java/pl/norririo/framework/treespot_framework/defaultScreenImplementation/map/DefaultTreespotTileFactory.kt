/*
 * Tile factory that removes the OSM cycle map from the list of available layers and uses the
 * terrain tile as its default.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.content.Context

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

open class DefaultTreespotTileFactory(context: Context) : DefaultTileFactory(context) {

    init {
        tileNameList.remove(OSM_CYCLEMAP)
    }

    override fun createDefaultTile(): Tile =  createTerrainTile(TERRAIN)
}
