/*
 * Lists place items for the trip detail screen. It gives its list base class a query builder
 * limited to the PLACE type, comparators, a layout manager and a lazily built adapter of place
 * rows. Tapped rows are forwarded to the activity-scoped TripDetailViewModel.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

class PoiFragment : AbstractItemListFragment<SimpleItem>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }

    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy { createListAdapter() }

    /**
     * Activity-scoped, so it is shared with other fragments of the same activity; activity!!
     * throws if the fragment is not attached.
     */
    override val viewModel: ItemListViewModel  by lazy { ViewModelProviders.of(activity!!)[ItemListViewModel::class.java] }

    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple()
        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    /**
     * Also activity-scoped; it receives the item of each tapped row.
     */
    val tripDetailViewModel: TripDetailViewModel by lazy { ViewModelProviders.of(activity!!)[TripDetailViewModel::class.java] }

    override val possibleComparators: List<CollectionComparator<SimpleItem>> get() = SimpleItem.comparators

    /**
     * Looked up on each access; view!! throws before the view is created or after it is destroyed.
     */
    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)

    /**
     * Each row inflates row_poi_place against the parent without attaching it, leaving that to the
     * RecyclerView.
     */
    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> = ItemAutoNotifyAdapter<SimpleItem>(
        BaseViewHolderManager { BasePlaceViewHolder(layoutInflater.inflate(R.layout.row_poi_place, it, false)) }
    )

    /**
     * Returns a copy with both the display text and the numeric distance replaced; the original
     * entity is left unchanged.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem =
        entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the item is published; the first two click arguments are ignored.
        adapter.onViewClicked = { _, _, simpleItem -> tripDetailViewModel.publishClickedMarkerItem(simpleItem) }
    }
}
