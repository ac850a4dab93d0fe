/*
 * Maps a category type to the kinds of related records to load for it: places get events and
 * trips, events get their place, trips get their places, and every other type gets none.
 */
package pl.norririo.framework.treespot_framework.treespotConnections

import pl.norririo.framework.core_treespot_framework.types.CategoryType

class CategoryTypeConnectionProvider {

	companion object {
		fun getConnectedItems(categoryType: CategoryType): List<ConnectedItem> = when(categoryType) {
			CategoryType.PLACE -> listOf(ConnectedItem.EventsInPlace(), ConnectedItem.TripsOnItem())
			CategoryType.EVENT -> listOf(ConnectedItem.PlaceOfEvent())
			CategoryType.TRIP -> listOf(ConnectedItem.PlacesOnTrip())
			else -> listOf()
		}
	}

}
