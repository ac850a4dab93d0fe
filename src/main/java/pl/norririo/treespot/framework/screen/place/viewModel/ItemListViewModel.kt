package pl.norririo.treespot.framework.screen.place.viewModel

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

@Generated(isImplementedInPlugin = false)
class ItemListViewModel : AbstractItemListViewModel<SimpleItem>() {

    override val itemRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())
}
