/*
 * Supplies the queries that the shared item detail view model runs for an event. These are a
 * repository that converts rows with ItemConverter, a single-item query by id and a multimedia
 * query builder.
 */
package pl.norririo.treespot.framework.screen.event.detail

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sorter.SortOption

class EventDetailViewModel : AbstractItemDetailViewModel<Item>() {

    override val itemRepository: ItemRepository<Item> = ItemRepository(ItemConverter())

    /**
     * Adds the start and end date fields to all item fields. The equality filter on itemId limits
     * the result to the item being shown.
     */
    override fun createSqlById(itemId: Int): RawSql = ItemSqlBuilder()
        .withAllForItem()
        .withDateStart()
        .withDateEnd()
        .filterById { FilterOption.EQ(it, itemId) }
        .buildSql()

    /**
     * Adds author, type and item id to each multimedia row and sorts by ordinary in ascending
     * order.
     */
    override val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder()
        .withAuthor()
        .withType()
        .withItemId()
        .sortByOrdinary { SortOption.ASC(it) }
}
