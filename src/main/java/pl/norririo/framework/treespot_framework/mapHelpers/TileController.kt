/*
 * Declares adding tile overlays under a string alias and removing them by alias, with SELECTED and
 * NAVIGATION as shared aliases.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.TileOverlayOptions

interface TileController {

    fun addTile(tileOverlayOptions: TileOverlayOptions, tileAlias: String)

    fun removeTile(tileAlias: String): Boolean

    companion object TileAliases {
        const val SELECTED = "SELECTED"
        const val NAVIGATION = "NAVIGATION"
    }

}
