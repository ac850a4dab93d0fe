/*
 * Gives the detail screen its view model: the base class is bound to Item records, a second
 * repository converts rows to SimpleTrip, and a multimedia query is supplied.
 */
package pl.norririo.treespot.framework.screen.place.viewModel

import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.sorter.SortOption

class ItemDetailViewModel : AbstractItemDetailViewModel<Item>() {

    override val itemRepository: ItemRepository<Item> = ItemRepository(ItemConverter())
    val tripsInItemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())

    /**
     * Chains the author, type and item-id parts, then sorts by sortByOrdinary in ascending order.
     * Each view model instance builds its own builder.
     */
    override val multimediaSqlBuilder: MultimediaSqlBuilder =
        MultimediaSqlBuilder().withAuthor().withType().withItemId().sortByOrdinary { SortOption.ASC(it) }
}
