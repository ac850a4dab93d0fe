/*
 * Reuses the place list screen for planner content. It turns planner mode on and supplies the
 * place-specific empty layout. Its query keeps only items of type PLACE that pass the planner
 * filter.
 */
package pl.norririo.treespot.framework.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListFragment

class PlannerPlacesFragment : PlaceListFragment() {
    override val enablePlanner: Boolean = true
    override val emptyLayoutId: Int = R.layout.empty_places_list_layout
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }
        .filterByPlanner()
}
