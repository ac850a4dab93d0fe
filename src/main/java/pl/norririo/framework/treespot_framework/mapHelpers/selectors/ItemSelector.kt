/*
 * Tracks whether an item is selected and turns select and deselect calls into subclass hooks.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.treespot_framework.entities.SimpleItem

/**
 * Keeps the selection state of a map item; a back press deselects it.
 * **/
abstract class ItemSelector : OnBackPressedListener {

    var selected = false
        private set

    /**
     * The flag is set only after onSelect returns, so an exception there leaves it false.
     */
    fun select(simpleItem: SimpleItem) {
        onSelect(simpleItem)
        this.selected = true
    }

    /**
     * Returns true only when something was selected, which tells onBackPressed that the press was
     * consumed.
     */
    fun deselect(): Boolean {
        return if (selected) {
            this.selected = false
            onDeselect()
            true
        } else {
            false
        }
    }

    abstract fun onSelect(item: SimpleItem)
    abstract fun onDeselect()

    override fun onBackPressed(): Boolean = deselect()
}
