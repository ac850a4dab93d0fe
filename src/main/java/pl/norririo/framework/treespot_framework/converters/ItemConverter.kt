/*
 * Lets the base item converter create plain Item instances from an id.
 */
package pl.norririo.framework.treespot_framework.converters

import pl.norririo.framework.treespot_framework.entities.Item

/**
 * Reads the full item columns of the base converter into an Item and adds none of its own.
 */
open class ItemConverter : AbstractItemConverter<Item>() {

    override fun createInstance(id: Int) = Item(id = id)
}
