/*
 * Reuses the event list screen for planner content. It turns planner mode on and supplies the
 * event-specific empty layout. It also swaps in a query that keeps planner items of type EVENT and
 * selects their start date.
 */
package pl.norririo.treespot.framework.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.event.list.EventListFragment

class PlannerEventsFragment : EventListFragment() {
    override val enablePlanner: Boolean = true
    override val emptyLayoutId: Int = R.layout.empty_events_list_layout
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .withDateStart()
            .filterByType { FilterOption.EQ(it, ItemType.EVENT) }
            .filterByPlanner()
}
