/*
 * Supplies the event list screen's view model by plugging a SimpleEvent repository, which converts
 * through SimpleEventConverter, into the generic item list logic.
 */
package pl.norririo.treespot.framework.screen.event.list

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleEventConverter
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class EventListViewModel : AbstractItemListViewModel<SimpleEvent>() {
    override val itemRepository = ItemRepository<SimpleEvent>(SimpleEventConverter())
}
