/*
 * Receives the name of a newly picked map layer as text.
 */
package library.admistad.pl.map_library.LayerPicker

interface OnMapChangeListener {
    fun onMapChange(tileSource: String)
}
