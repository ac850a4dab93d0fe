/*
 * Provides the trip list's repository, which turns query rows into SimpleTrip through
 * SimpleTripConverter; the list logic comes from AbstractItemListViewModel.
 */
package pl.norririo.treespot.framework.screen.trip.list

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * Loads trips as SimpleTrip, with their length, duration and difficulty.
 */
class TripListViewModel : AbstractItemListViewModel<SimpleTrip>() {
    override val itemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())
}
