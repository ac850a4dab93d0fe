/*
 * Persists the chosen layer name and a dialog flag in private "map_preferences" storage, and
 * rebuilds the current tile from the saved name through the factory.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context
import android.content.SharedPreferences

class TileMemory(context: Context, private val tileFactory: DefaultTileFactory) {

    private val TILE_SOURCE = "tileSource"
    private val DIALOG_SHOWING = "dialogShowing"

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("map_preferences", Context.MODE_PRIVATE)

    var dialogShowing: Boolean
        get() = sharedPreferences.getBoolean(DIALOG_SHOWING, false)
        set(value) = sharedPreferences.edit().putBoolean(DIALOG_SHOWING, value).apply()

    /**
     * Only the name is stored; apply writes asynchronously.
     */
    fun save(tile: Tile) = sharedPreferences.edit().putString(TILE_SOURCE, tile.name).apply()

    val currentTile : Tile
        get() = tileFactory.createTile(currentTileName)

    /**
     * Returns an empty string when nothing is saved.
     */
    val currentTileName : String
        get() = sharedPreferences.getString(TILE_SOURCE, "")

    /**
     * Gives -1 when the saved name is missing from tileNameList.
     */
    val currentTileNumber : Int
        get() = tileFactory.tileNameList.indexOf(currentTileName)
}
