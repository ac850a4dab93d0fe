/*
 * A concrete Tile built from a name and a style function, with an empty default name.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay

class MapTile(
        name: String = "",
        styleFunction: (GoogleMap) -> TileOverlay?
) : Tile(name, styleFunction)
