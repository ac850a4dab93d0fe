/*
 * Supplies the trip-detail view model with a sub-item repository using SimpleItemConverter, a trip
 * repository using TripConverter, and a multimedia query builder filtered by item id and author.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.converters.TripConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class TripDetailViewModel : AbstractTripDetailViewModel<SimpleItem>() {

    override val subRepository = ItemRepository(SimpleItemConverter())
    override val itemRepository = ItemRepository(TripConverter())
    /**
     * The builder's with-calls are chained, so both filters apply to the one builder instance.
     */
    override val multimediaSqlBuilder = MultimediaSqlBuilder().withItemId().withAuthor()
}
