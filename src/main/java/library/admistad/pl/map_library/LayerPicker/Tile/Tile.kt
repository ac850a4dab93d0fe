/*
 * Pairs a layer name with a map-styling function that may return the overlay it added.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay

sealed class Tile(
        val name: String,
        val styleFunction: (GoogleMap) -> TileOverlay?
)
