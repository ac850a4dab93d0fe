/*
 * A list view model for SimpleItem entries. It gives its base class a repository that converts
 * records with SimpleItemConverter.
 */
package pl.norririo.treespot.framework.screen.map

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class GlobalMapItemViewModel : AbstractItemListViewModel<SimpleItem>() {

    override val itemRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())

}
