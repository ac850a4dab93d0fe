package pl.norririo.treespot.framework.screen.event.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.event.detail.EventDetailActivity

@Generated(isImplementedInPlugin = false)
open class EventListFragment : AbstractItemListFragment<SimpleEvent>() {

    override val listView: RecyclerView
        get() =  view!!.findViewById<RecyclerView>(R.id.list)

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context)
    }

    override val adapter: ItemAutoNotifyAdapter<SimpleEvent> by lazy {
        createListAdapter()
    }

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleEvent> {
        val manager = BaseViewHolderManager { parent: ViewGroup? ->
            val view = layoutInflater.inflate(R.layout.row_event, parent, false)
            EventViewHolder(view)
        }
        return ItemAutoNotifyAdapter(manager)
    }

    override val viewModel: EventListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(EventListViewModel::class.java)
    }

    override val possibleComparators: List<CollectionComparator<SimpleEvent>>
        get() = SimpleEvent.getComparators()

    override var itemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .withWeight()
        .withDateStart()
        .withDateEnd()
        .sortByWeight { SortOption.DESC(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.onViewClicked = { _ , _, simpleItem ->
            context.startWithItemId(id = simpleItem.id, activityClass = EventDetailActivity::class.java)
        }
    }

    override fun copyWithNewDistance(entity: SimpleEvent, newDistance: String, newNumberDistance: Long): SimpleEvent {
        return entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)
    }
}
