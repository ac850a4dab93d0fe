package pl.norririo.treespot.framework.screen.place.placeList

import android.os.Bundle
import android.view.View
import android.widget.TextSwitcher

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

@Generated(isImplementedInPlugin = false)
open class PlaceListFragment : AbstractItemListFragment<SimpleItem>() {

    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .withWeight()
        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }
        .sortByWeight { SortOption.DESC(it) }

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }
    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy { createListAdapter() }
    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }
    override val possibleComparators: List<CollectionComparator<SimpleItem>> get() = SimpleItem.comparators

    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem =
        entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> = ItemAutoNotifyAdapter(BaseViewHolderManager {
        layoutInflater.inflate(
            R.layout.row_place,
            it,
            false
        ).apply {
            findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher).setCustomFactory(activity!!.assets)
        }.let(::PlaceViewHolder)
    })

    override fun onItemsLoaded(items: List<SimpleItem>) {
        super.onItemsLoaded(items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.onViewClicked = { _, _, simpleItem ->
            context.startWithItemId(simpleItem.id, ItemDetailActivity::class.java)
        }
    }
}
