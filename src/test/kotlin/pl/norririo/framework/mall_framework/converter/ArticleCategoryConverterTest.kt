/*
 * Checks ArticleCategoryConverter on cursors over a database started by MallTestDatabase. The
 * first test reads raw rows and expects each column to land in its entity field, with name left
 * empty when the query has no such column. The second builds a query with
 * ArticleCategorySqlBuilder that joins the translations and filters titles by a LIKE pattern, and
 * expects each category to carry its translated name.
 */
package pl.norririo.framework.mall_framework.converter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.MallTestDatabase.table
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleCategorySqlBuilder
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

@RunWith(RobolectricTestRunner::class)
class ArticleCategoryConverterTest {

    @Test
    fun rowsOfArticleCategoriesBecomeEntitiesAndMissingColumnsAreSkipped() {
        val database = MallTestDatabase.start(table("article_category", "id", "parent_id", "bg_image", "icon",
                rows = listOf(listOf(3, 1, "tlo.jpg", "ikona.png"))))

        val categories = database.treespotDatabaseHelper.readableDatabase
                .rawQuery("SELECT id, parent_id, icon, bg_image FROM article_category", null)
                .let { ArticleCategoryConverter().fastConvertToList(it) }

        // The query selects icon before bg_image, yet each value reaches its own field, so the
        // converter goes by column name and not by position; name is not selected and stays empty.
        assertEquals(listOf(listOf<Any>(3, 1, "ikona.png", "tlo.jpg", "")),
                categories.map { listOf(it.id, it.parentId, it.icon, it.bg_image, it.name) })
    }

    @Test
    fun theBuilderNamesCategoriesFromTheirTranslationInTheCurrentLanguageAndFiltersByIt() {
        val database = MallTestDatabase.start(table("article_category", "id", "parent_id", "bg_image", "icon",
                rows = listOf(listOf(3, 1, "", ""), listOf(4, 1, "", ""))))
        TestDatabase.onWorker {
            database.treespotDatabaseHelper.writableDatabase.execSQL(
                    "CREATE TABLE article_category_translation (article_category_id INTEGER, lang TEXT, name TEXT)")
            // Category 3 has a pl and an en name, category 4 only a pl one.
            Saver(database).saveData(listOf(table("article_category_translation", "article_category_id", "lang", "name",
                    rows = listOf(listOf(3, "pl", "Promocje"), listOf(3, "en", "Offers"), listOf(4, "pl", "Nowości")))))
        }

        val sql = ArticleCategorySqlBuilder().withAll().filterByTitle { FilterOption.LIKE(it, "Pro%") }.buildSql()
        val categories = database.treespotDatabaseHelper.readableDatabase.rawQuery(sql.sql, sql.array)
                .let { ArticleCategoryConverter().fastConvertToList(it) }

        // Nowości does not match Pro% and Offers is the en row, so only category 3 with its pl
        // name is left.
        assertEquals(listOf(listOf<Any>(3, 1, "Promocje")), categories.map { listOf(it.id, it.parentId, it.name) })
    }
}
