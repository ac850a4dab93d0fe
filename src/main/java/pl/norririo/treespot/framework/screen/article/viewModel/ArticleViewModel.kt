package pl.norririo.treespot.framework.screen.article.viewModel

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * Loads articles as SimpleItem.
 */
class ArticleViewModel : AbstractItemListViewModel<SimpleItem>() {
    override val itemRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())
}
