/*
 * Reuses the trip list screen for planner content. It turns planner mode on and supplies the
 * trip-specific empty layout. Its query keeps items of type TRIP that pass the planner filter and,
 * unlike the map's trip query, requests no trip attributes.
 */
package pl.norririo.treespot.framework.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.trip.list.TripListFragment

class PlannerTripsFragment : TripListFragment() {
    override val enablePlanner: Boolean = true
    override val emptyLayoutId: Int = R.layout.empty_trips_list_layout
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .filterByType { FilterOption.EQ(it, ItemType.TRIP) }
            .filterByPlanner()
}
