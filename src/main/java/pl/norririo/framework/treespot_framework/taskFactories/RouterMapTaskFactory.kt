/*
 * Pairs fragment actions with Task objects themselves, where ItemListTaskFactory uses their string
 * keys. One action selects a trip on an AbstractTripDetailMapFragment, and the other filters an
 * item list by category type.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class RouterMapTaskFactory {
    companion object {
        /**
         * The Task that loadByItemId is paired with, declared in this companion rather than in a
         * separate Tasks object.
         */
        val SELECT_TRIP_BY_ID = Task("SELECT_TRIP_BY_ID")

        /**
         * startObserving is called before selectTrip on each run. For example, itemId 12 is passed
         * unchanged to selectTrip.
         */
        val loadByItemId: Pair<(Int, AbstractTripDetailMapFragment<*, *>) -> Unit, Task> =
            { itemId: Int, fragment: AbstractTripDetailMapFragment<*, *> ->
                fragment.tripSelector.startObserving()
                fragment.tripSelector.selectTrip(itemId)
            } to SELECT_TRIP_BY_ID

        /**
         * Same action as ItemListTaskFactory.loadByCategoryType, but paired with its Task instead
         * of that Task's key.
         */
        val loadByCategoryType: Pair<(CategoryType, AbstractSimpleItemListFragment<*>) -> Unit, Task> =
            { type: CategoryType, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { it.filterByType { FilterOption.EQ(it, type) } }
            } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE
    }
}
