/*
 * Fills an Article from a cursor row that joins the article and article_translation columns.
 * getColumns names six columns, and convert reads them in that order through the inherited
 * indexes, passing each index to isCorrect before it assigns the field. thumb_id is read with
 * getInt, the title and content with getNullableString, and the three date columns with getDate.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.mall_framework.entity.Article

class ArticleConverter : ConverterImpl<Article>() {
    /**
     * Only the id goes into the constructor; all other fields are assigned later by convert.
     */
    override fun createInstance(id: Int): Article = Article(id)

    override fun getColumns(): MutableList<String> = mutableListOf(
            "article.thumb_id",
            "article_translation.title",
            "article_translation.content",
            "article.date_add",
            "article.date_publish",
            "article.date_expire"

    )

    /**
     * Each read consumes one slot of indexes in getColumns order, so reordering either list
     * assigns values to the wrong fields. index is incremented whatever isCorrect decides, so the
     * returned count is always 6.
     */
    override fun convert(cursor: Cursor, entity: Article): Int {
        var index = 0
        indexes[index++].toInt().isCorrect {
            entity.thumbId = cursor.getInt(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.title = cursor.getNullableString(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.content = cursor.getNullableString(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.dateAdd = cursor.getDate(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.datePublish = cursor.getDate(it)
        }
        indexes[index++].toInt().isCorrect {
            entity.dateExpire = cursor.getDate(it)
        }
        return index
    }
}
