/*
 * Seeds one article_category row through MallTestDatabase, reads it back with a raw query and
 * converts the cursor with ArticleCategoryConverter.fastConvertToList. The check shows that the
 * converter finds columns by name and fills a column the query leaves out with an empty string.
 */
package pl.norririo.framework.mall_framework.converter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.MallTestDatabase.table

@RunWith(RobolectricTestRunner::class)
class ArticleCategoryConverterTest {

    @Test
    fun rowsOfArticleCategoriesBecomeEntitiesAndMissingColumnsAreSkipped() {
        val database = MallTestDatabase.start(table("article_category", "id", "parent_id", "bg_image", "icon",
                rows = listOf(listOf(3, 1, "tlo.jpg", "ikona.png"))))

        // The query selects icon before bg_image, the reverse of the table's order, and leaves out
        // name. The entity still gets icon "ikona.png" and bg_image "tlo.jpg", and its name comes
        // out as "".
        val categories = database.treespotDatabaseHelper.readableDatabase
                .rawQuery("SELECT id, parent_id, icon, bg_image FROM article_category", null)
                .let { ArticleCategoryConverter().fastConvertToList(it) }

        assertEquals(listOf(listOf<Any>(3, 1, "ikona.png", "tlo.jpg", "")),
                categories.map { listOf(it.id, it.parentId, it.icon, it.bg_image, it.name) })
    }
}
