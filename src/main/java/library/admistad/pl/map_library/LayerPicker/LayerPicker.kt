/*
 * Lets the user pick a map tile layer from a single-choice dialog and applies it to the map. A
 * selection goes to ListenerAdapter, which calls back onTileChange only for a changed name.
 * onTileChange then saves the tile when preferences are on, drops the previous overlay and adds
 * the new one. TileMemory supplies the stored tile and its index for the dialog's initial
 * selection.
 */
package library.admistad.pl.map_library.LayerPicker

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.TileOverlay

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.PickerDialogFragment
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory
import library.admistad.pl.map_library.R

class LayerPicker @JvmOverloads constructor(
    private val context: Context,
    private val map: ControlledMapView,
    private val fragmentManager: FragmentManager,
    tileFactory: DefaultTileFactory = DefaultTileFactory(context),
    private val saveInPreferences: Boolean = true
): OnTileChangeListener {

    /**
     * Overlay added by the last applied tile, kept so it can be removed when another tile is
     * applied.
     */
    private var lastTileOverlay: TileOverlay? = null

    private val tileMemory = TileMemory(context, tileFactory)
    private val listenerAdapter = ListenerAdapter(
        this,
        tileFactory,
        tileMemory
    )

    val dialogBuildier = MaterialDialog.Builder(context)

    init {
        // At construction a stored tile is reapplied unless it is the normal map, so the restored
        // layer shows without a new pick.
        if(saveInPreferences &&
            tileMemory.currentTileName != context.getString(R.string.google_map_normal)) {
            onTileChange(tileMemory.currentTile)
        }
        dialogBuildier.title(context.getString(R.string.map_layer_pick))
            .items(tileFactory.tileNameList)
            .itemsCallbackSingleChoice(tileMemory.currentTileNumber,
                object: MaterialDialog.ListCallbackSingleChoice{
                    override fun onSelection(dialog:MaterialDialog?, view:View?, i:Int,
                                             sequence: CharSequence?): Boolean {
                        // An index of -1 or a null label means nothing was picked; returning true
                        // lets the dialog keep the selection.
                        if (sequence != null && i != -1){
                            listenerAdapter.onMapChange(sequence.toString())
                        }
                        return true
                    }
                }).positiveText(context.getString(R.string.confirm))
    }

    override fun onTileChange(tile: Tile) {
        if(saveInPreferences)
            tileMemory.save(tile)
        clearMap()
        map.runOnMap { lastTileOverlay = tile.styleFunction.invoke(it) }
    }

    private fun clearMap(){
        lastTileOverlay?.clearTileCache()
        lastTileOverlay?.remove()
        lastTileOverlay = null
    }

    operator fun invoke() {
        PickerDialogFragment()
                .show(fragmentManager,"TAG")
    }
}
