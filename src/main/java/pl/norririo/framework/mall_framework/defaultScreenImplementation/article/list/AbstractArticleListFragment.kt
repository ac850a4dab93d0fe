/*
 * Base list of articles built on AbstractBasicListFragment. Loading forwards the SQL builder to
 * viewModel.loadArticles, and rows come from viewModel.articleListModelEmitter. A click opens
 * articleDetailActivityClass with the article's id and title. A swipe removes the article from the
 * planner under PlannerType.DISCOUNT and republishes the shortened list through the view model.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view.SwipeToDelete
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.AbstractArticleViewModel
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.planner.PlannerManager

abstract class AbstractArticleListFragment : AbstractBasicListFragment<Article, ArticleSqlBuilder>() {

    abstract val articleDetailActivityClass: Class<out AppCompatActivity>
    abstract val viewModel: AbstractArticleViewModel

    override val layoutId: Int = R.layout.base_fragment_list
    /**
     * The default query is built with withName and withThumbId.
     */
    override val defaultSqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder()
            .withName()
            .withThumbId()

    /**
     * Lazy, so the subclass's viewModel is read on first use rather than during base-class
     * construction, when an overriding val may not yet be initialized.
     */
    override val listEmitter: Observable<out ListScreenModel<Article>> by lazy {
        viewModel.articleListModelEmitter
    }

    /**
     * Lazy as well, so the callback is built only on first use, when context and adapter are read.
     */
    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The article is looked up at the swiped position before that entry is removed
                // from the list.
                val article = adapter.objects[viewHolder.adapterPosition] as Article
                PlannerManager.removeFromPlanner(article.id, PlannerType.DISCOUNT)
                // A copy of the adapter's objects loses the swiped entry and goes back as Loaded
                // through putCustomArticles. For example, swiping row 1 of [A, B, C] publishes [A,
                // C]. The adapter list itself is not edited here.
                val list = adapter.objects.toMutableList()
                list.removeAt(viewHolder.adapterPosition)
                viewModel.putCustomArticles(ListScreenModel.Loaded(list))
            }
        }
    }

    override fun onEntityClicked(entity: Article) {
        // The item id and title travel in the bundle handed to startWithBundle.
        val args = Bundle().putItemId(entity.id).putTitle(entity.title)
        context.startWithBundle(args, articleDetailActivityClass)
    }

    override fun loadEntities(sqlBuilder: ArticleSqlBuilder) {
        viewModel.loadArticles(sqlBuilder)
    }
}
