/*
 * Lists trips in a vertical RecyclerView. The query selects trip items heaviest first,
 * BaseTripViewHolder builds rows from row_trip, and the data lives in the host activity's
 * TripListViewModel. A row tap starts TripDetailActivity with the trip's id and the
 * SELECT_TRIP_BY_ID task; this handler is wired once the view exists.
 */
package pl.norririo.treespot.framework.screen.trip.list

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailActivity

/**
 * Trips with their length and duration; a tap opens the trip's detail with the trip selected on
 * its map.
 */
open class TripListFragment : AbstractItemListFragment<SimpleTrip>() {

    /**
     * Selects only TRIP items with simple fields, weight and trip attributes, sorted by weight
     * descending so higher weights come first. It is a var, so subclasses may swap the query.
     */
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .withWeight()
        .withTripAttributes()
        .filterByType { FilterOption.EQ(it, ItemType.TRIP) }
        .sortByWeight { SortOption.DESC(it) }

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }
    override val adapter: MultiViewRecyclerAdapter<SimpleTrip> by lazy { createListAdapter() }
    /**
     * Scoped to the host activity, so the fragment shares the instance TripListActivity uses.
     * activity!! throws if the fragment is not attached.
     */
    override val viewModel: TripListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripListViewModel::class.java)
    }
    /**
     * A getter, so each read calls SimpleTrip.getComparators again.
     */
    override val possibleComparators: List<CollectionComparator<SimpleTrip>> get() = SimpleTrip.getComparators()
    /**
     * view!! makes this valid only while the fragment has a view.
     */
    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)

    /**
     * Returns a copy with both the text and the numeric distance replaced; the entity passed in
     * stays as it was.
     */
    override fun copyWithNewDistance(entity: SimpleTrip, newDistance: String, newNumberDistance: Long): SimpleTrip =
        entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleTrip> = ItemAutoNotifyAdapter(BaseViewHolderManager {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        BaseTripViewHolder(layoutInflater.inflate(R.layout.row_trip, it, false))
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after the base onViewCreated; the tap's view and position are ignored and only the
        // trip is used.
        adapter.onViewClicked = { _, _, simpleTrip ->
            val bundle = Bundle().putItemId(simpleTrip.id).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID.key)
            context.startWithBundle(bundle, TripDetailActivity::class.java)
        }
    }
}
