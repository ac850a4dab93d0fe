/*
 * Keeps at most one tile overlay per alias on a ControlledMapView. A registry maps each alias to
 * its overlay so it can be replaced or removed later.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

class BaseTileController(
    private val mapView: ControlledMapView
) : TileController {
    private val map = HashMap<String, TileOverlay>()
    override fun addTile(tileOverlayOptions: TileOverlayOptions, tileAlias: String) {
        mapView.runOnMap {
            val tileOverlay = it.addTileOverlay(tileOverlayOptions)

            // The new overlay is added before the old one is removed, so replacing an alias never
            // leaves the map without a tile layer.
            map[tileAlias]?.remove()

            map[tileAlias] = tileOverlay
        }

    }

    override fun removeTile(tileAlias: String): Boolean {
        val tileOverlay = map[tileAlias]
        // Returns whether the alias was registered. Its overlay cache is cleared and the overlay
        // removed from the map before the entry is dropped.
        return (tileOverlay != null).also {
            tileOverlay?.clearTileCache()
            tileOverlay?.remove()
            map.remove(tileAlias)
        }


    }
}
