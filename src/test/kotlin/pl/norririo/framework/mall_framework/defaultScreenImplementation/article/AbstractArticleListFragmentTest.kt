/*
 * Drives subclasses of AbstractArticleListFragment inside FragmentTestHost against the mall test
 * data. ArticleListFragment fills in the abstract members with a plain view model, an empty detail
 * activity and view holders that bind nothing. PlannerArticleListFragment turns the planner mode
 * on and filters its default query by planner. The tests cover loading planner articles on resume,
 * listing one store's articles and opening one, and dropping a swiped article from both the
 * planner and the list; each test polls with FragmentTestHost.idleUntil until the adapter has
 * changed.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.TestDatabase.onWorker
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

@RunWith(RobolectricTestRunner::class)
class AbstractArticleListFragmentTest {

    class ArticleDetailActivity : AppCompatActivity()

    open class ArticleListFragment : AbstractArticleListFragment() {
        override val viewModel = object : AbstractArticleViewModel() {}
        override val articleDetailActivityClass = ArticleDetailActivity::class.java
        /**
         * lazy puts off reading viewModel until the emitter is first used; map turns each list
         * model into the fragment's state.
         */
        override val stateEmitter by lazy { viewModel.articleListModelEmitter.map { it.toState() } }
        /**
         * Rows are bare views and bind does nothing, as the tests read adapter.objects and not
         * what a row shows.
         */
        override val viewHolderManager = BaseViewHolderManager<Article> { parent ->
            object : BaseViewHolder<Article>(View(parent.context)) {
                override fun bind(position: Int, entity: Article) {}
            }
        }
    }

    class PlannerArticleListFragment : ArticleListFragment() {
        override val enablePlaner = true
        override val defaultSqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder().withName().filterByPlanner()
    }

    @Test
    fun aPlannerListLoadsThePlannerArticlesWhenItResumes() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        // Article 6 is the only DISCOUNT entry in the planner, so it is the one row expected.
        onWorker { PlannerRepository().addToPlanner(6, PlannerType.DISCOUNT) }
        val fragment = FragmentTestHost.show(PlannerArticleListFragment())

        FragmentTestHost.idleUntil { fragment.adapter.objects.isNotEmpty() }
        assertEquals(listOf(6), fragment.adapter.objects.map { it.id })
    }

    @Test
    fun theArticlesOfAStoreAreListedAndOpenWithTheirTitle() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        val fragment = FragmentTestHost.show(ArticleListFragment())

        // loadList takes a function that narrows the builder; here it keeps only the articles of
        // store 1.
        fragment.loadList { builder -> builder.filterByStoreId { FilterOption.EQ(it, 1) } }
        FragmentTestHost.idleUntil { fragment.adapter.objects.isNotEmpty() }
        // Clicking the single row must start ArticleDetailActivity with the item_id and title
        // extras; the mall data gives id 5 titled Rabat 20%.
        fragment.onEntityClicked(fragment.adapter.objects.single())

        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(listOf(ArticleDetailActivity::class.java.name, "5", "Rabat 20%"),
                listOf(intent.component!!.className, intent.getIntExtra("item_id", 0).toString(), intent.getStringExtra("title")))
    }

    @Test
    fun aSwipedPromotionLeavesThePlannerAndTheList() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        val planner = PlannerRepository()
        // Articles 5 and 6 are both put in the planner before the fragment is shown.
        onWorker { listOf(5, 6).forEach { planner.addToPlanner(it, PlannerType.DISCOUNT) } }
        val fragment = FragmentTestHost.show(ArticleListFragment())
        fragment.loadList { it.filterByPlanner() }
        FragmentTestHost.idleUntil { fragment.adapter.objects.size == 2 }

        val row = fragment.view!!.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!
        // The swiped and kept ids are read from the adapter, not fixed, so the test holds whatever
        // order the list comes in.
        val (swiped, kept) = fragment.adapter.objects.map { it.id }
        // onSwiped is called straight on the handler, so no touch gesture is needed.
        fragment.swipeHandler.onSwiped(row, ItemTouchHelper.LEFT)
        // The wait ends only when both effects are seen: the row is gone from the adapter and the
        // article is out of the planner.
        FragmentTestHost.idleUntil {
            fragment.adapter.objects.size == 1 && !planner.isInPlanner(swiped, PlannerType.DISCOUNT).blockingGet()
        }

        assertEquals(listOf(kept), fragment.adapter.objects.map { it.id })
        // The article that was not swiped is still in the planner.
        assertEquals(true, planner.isInPlanner(kept, PlannerType.DISCOUNT).blockingGet())
    }
}
