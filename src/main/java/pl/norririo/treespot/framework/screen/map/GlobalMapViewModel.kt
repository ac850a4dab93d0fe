/*
 * Map view model that tells AbstractMapViewModel which repositories to use: SimpleTrip data for
 * trip details and the main item list, and SimpleItem data for the points of interest.
 */
package pl.norririo.treespot.framework.screen.map

import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class GlobalMapViewModel : AbstractMapViewModel<SimpleTrip, SimpleItem>() {

    override val tripDetailRepository: ItemRepository<SimpleTrip> =
        ItemRepository(SimpleTripConverter())

    override val poiRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())

    /**
     * A separate repository instance from tripDetailRepository, although it has the same type and
     * the same converter.
     */
    override val itemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())
}
