/*
 * Loads articles through a bare AbstractArticleViewModel subclass against the seeded mall data and
 * reads the first value of its emitters. The list test builds its own query with
 * ArticleSqlBuilder, selecting name and thumbnail id for store 1. The detail test passes only an
 * id and checks the title, the content and the three dates.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/** Articles (store promotions) loaded from the database through a view model. */
@RunWith(RobolectricTestRunner::class)
class AbstractArticleViewModelTest {

    private class ArticleViewModel : AbstractArticleViewModel()

    @Test
    fun theListHoldsTheArticlesOfAStore() {
        MallTestDatabase.start(*MallTestDatabase.mall)

        ArticleViewModel().apply {
            loadArticles(ArticleSqlBuilder().withName().withThumbId().filterByStoreId { FilterOption.EQ(it, 1) })
            // blockingFirst waits for the first emitted list; with the 10-second timeout, a load
            // that never emits fails the test instead of hanging it.
            val articles = articleListEmitter.timeout(10, TimeUnit.SECONDS).blockingFirst()

            assertEquals(listOf(Triple(5, "Rabat 20%", 51)), articles.map { Triple(it.id, it.title, it.thumbId) })
        }
    }

    @Test
    fun theDetailReadsTheContentAndTheDates() {
        MallTestDatabase.start(*MallTestDatabase.mall)

        ArticleViewModel().apply {
            loadArticle(5)
            val article = articleEmitter.timeout(10, TimeUnit.SECONDS).blockingFirst()

            // The dates are compared as text to the minute, so seconds and milliseconds play no
            // part.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
            assertEquals(listOf("Rabat 20%", "<p>Na wszystkie kosmetyki</p>", "2026-12-01 08:00", "2026-12-02 09:30", "2099-01-01 00:00"),
                    listOf(article.title, article.content, format.format(article.dateAdd), format.format(article.datePublish),
                            format.format(article.dateExpire)))
        }
    }
}
