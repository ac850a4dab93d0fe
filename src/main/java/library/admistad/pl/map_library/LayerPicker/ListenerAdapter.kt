package library.admistad.pl.map_library.LayerPicker

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory

/**
 * Turns a picked layer name into a tile and forwards it only when the name differs from the one
 * stored.
 */
class ListenerAdapter(
        private val tileListener: OnTileChangeListener,
        private val tileFactory: DefaultTileFactory,
        private val tileMemory: TileMemory): OnMapChangeListener {

    override fun onMapChange(tileSource: String) {
        // Picking the current layer again does nothing, so the overlay is not rebuilt needlessly.
        if(this.tileMemory.currentTileName != tileSource) {
            tileListener.onTileChange(tileFactory.createTile(tileSource))
        }
    }
}
