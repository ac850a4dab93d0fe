package pl.norririo.framework.mall_framework.defaultScreenImplementation.article

import android.view.View
import androidx.appcompat.app.AppCompatActivity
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
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

@RunWith(RobolectricTestRunner::class)
class AbstractArticleListFragmentTest {

    class ArticleDetailActivity : AppCompatActivity()

    class ArticleListFragment : AbstractArticleListFragment() {
        override val viewModel = object : AbstractArticleViewModel() {}
        override val articleDetailActivityClass = ArticleDetailActivity::class.java
        override val stateEmitter by lazy { viewModel.articleListModelEmitter.map { it.toState() } }
        override val viewHolderManager = BaseViewHolderManager<Article> { parent ->
            object : BaseViewHolder<Article>(View(parent.context)) {
                override fun bind(position: Int, entity: Article) {}
            }
        }
    }

    @Test
    fun theArticlesOfAStoreAreListedAndOpenWithTheirTitle() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        val fragment = FragmentTestHost.show(ArticleListFragment())

        fragment.loadList { builder -> builder.filterByStoreId { FilterOption.EQ(it, 1) } }
        FragmentTestHost.idleUntil { fragment.adapter.objects.isNotEmpty() }
        fragment.onEntityClicked(fragment.adapter.objects.single())

        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(listOf(ArticleDetailActivity::class.java.name, "5", "Rabat 20%"),
                listOf(intent.component!!.className, intent.getIntExtra("item_id", 0).toString(), intent.getStringExtra("title")))
    }
}
