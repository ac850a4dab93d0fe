/*
 * Fills a MultimediaContent with its content text, taking the entity id from the multimedia_id
 * column.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.treespot_framework.entities.MultimediaContent

class MultimediaContentConverter : ConverterImpl<MultimediaContent>() {
    /**
     * The id index points at multimedia_content.multimedia_id, so createInstance receives that
     * value.
     */
    override fun getIdIndex(cursor: Cursor): Int {
        return cursor.getIndexFromTreespotColumn("multimedia_content.multimedia_id")
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf("multimedia_content.content")
    }

    override fun createInstance(id: Int): MultimediaContent {
        return MultimediaContent(id)
    }

    override fun convert(cursor: Cursor, entity: MultimediaContent): Int {
        //content
        isCorrect(indexes[0]) {
            // Uses the nullable read, so content may be null.
            entity.content = cursor.getNullableString(it)
        }
        // One column consumed, matching the single entry in getColumns.
        return 1
    }
}
