package library.admistad.pl.map_library.LayerPicker

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory

/**
 * Turns a picked layer name into a tile and forwards it only when the name differs from the one
 * last picked, or the one stored if none was picked yet.
 */
class ListenerAdapter(
        private val tileListener: OnTileChangeListener,
        private val tileFactory: DefaultTileFactory,
        private val tileMemory: TileMemory): OnMapChangeListener {

    private var lastTileName: String? = null

    override fun onMapChange(tileSource: String) {
        // Picking the current layer again does nothing, so the overlay is not rebuilt needlessly.
        if((lastTileName ?: this.tileMemory.currentTileName) != tileSource) {
            tileListener.onTileChange(tileFactory.createTile(tileSource))
            lastTileName = tileSource
        }
    }
}
