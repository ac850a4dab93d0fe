/*
 * Uses the base simple item columns and conversion unchanged, only supplying SimpleItem instances
 * from an id.
 */
package pl.norririo.framework.treespot_framework.converters

import pl.norririo.framework.treespot_framework.entities.SimpleItem

open class SimpleItemConverter: AbstractSimpleItemConverter<SimpleItem>() {

    override fun createInstance(id: Int): SimpleItem {
        return SimpleItem(id)
    }

}
