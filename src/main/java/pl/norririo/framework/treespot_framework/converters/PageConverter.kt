/*
 * Fills a Page entity from a cursor row using four columns: content, images, name and slug, each
 * read as a nullable string at the slot matching its place in getColumns.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.treespot_framework.entities.Page

class PageConverter: ConverterImpl<Page>() {

    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "page.content",
            "page.images",
            "page.name",
            "page.slug"
        )
    }

    override fun createInstance(id: Int): Page {
        return Page(id)
    }

    /**
     * Returns 4, the number of columns read, so a caller can tell how many slots of indexes this
     * converter used.
     */
    override fun convert(cursor: Cursor, entity: Page): Int {
        indexes[0].isCorrect {
            entity.content = cursor.getNullableString(it)
        }

        indexes[1].isCorrect {
            entity.images = cursor.getNullableString(it)
        }

        indexes[2].isCorrect {
            entity.name = cursor.getNullableString(it)
        }

        indexes[3].isCorrect {
            entity.slug = cursor.getNullableString(it)
        }

        return 4
    }
}
