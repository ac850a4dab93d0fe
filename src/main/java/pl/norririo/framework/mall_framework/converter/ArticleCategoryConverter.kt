/*
 * Fills an ArticleCategory from a cursor row. getColumns lists the selected columns, and convert
 * reads them back in the same order through the inherited indexes array. Each read runs inside
 * isCorrect on that column's index, with parent_id read as an int and the rest as nullable
 * strings.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.mall_framework.entity.ArticleCategory
import pl.norririo.framework.treespot_database.tables.mallTable.ArticleCategoryTable

class ArticleCategoryConverter : ConverterImpl<ArticleCategory>() {

    override fun createInstance(id: Int) = ArticleCategory(id)

    override fun getColumns() = mutableListOf(
            "article_category.parent_id",
            "article_category.icon",
            "article_category.bg_image",
            ArticleCategoryTable.Translation.NAME
    )

    /**
     * The order of reads must match getColumns, so a new column has to go into both at the same
     * position. index advances before isCorrect runs, so this always returns 4.
     */
    override fun convert(cursor: Cursor, entity: ArticleCategory): Int {
        var index = 0
        indexes[index++].toInt().isCorrect {
            entity.parentId = cursor.getInt(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.icon = cursor.getNullableString(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.bg_image = cursor.getNullableString(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.name = cursor.getNullableString(it)
        }
        return index
    }
}
