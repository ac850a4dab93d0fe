package pl.norririo.treespot.framework.screen.article.list

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.detail.ArticleDetailActivity
import pl.norririo.treespot.framework.screen.article.viewModel.ArticleViewModel

@Generated(isImplementedInPlugin = false)
open class ArticleListFragment : AbstractItemListFragment<SimpleItem>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }
    override val adapter: ItemAutoNotifyAdapter<SimpleItem> by lazy { createListAdapter() }
    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)
    override val viewModel: ArticleViewModel by lazy { ViewModelProviders.of(activity!!).get(ArticleViewModel::class.java) }
    val baseBuilder = ItemSqlBuilder().withSimple().withWeight()
        .withDateModify()
        .sortByWeight { SortOption.DESC(it) }
    override var itemSqlBuilder = baseBuilder

    override val possibleComparators get() = SimpleItem.comparators

    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem {
        return entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)
    }

    private fun createListAdapter() = ItemAutoNotifyAdapter<SimpleItem>(BaseViewHolderManager { parent ->
        ArticleViewHolder(layoutInflater.inflate(R.layout.row_article, parent, false))
    }).apply {
        onViewClicked = { _, _, simpleItem ->
            context.startWithItemId(simpleItem.id, ArticleDetailActivity::class.java)
        }
    }
}
