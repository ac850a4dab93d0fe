/*
 * Maps one cursor row onto an ItemCategory: getColumns names the six columns to select,
 * createInstance builds the entity from its id, and convert copies each column into a field.
 * Convert reads indexes in the same order that getColumns lists the columns, so the two lists must
 * change together.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemCategoryTable
import pl.norririo.framework.treespot_framework.entities.ItemCategory

class ItemCategoryConverter : ConverterImpl<ItemCategory>() {
    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            ItemCategoryTable.Translation.NAME,
            "item_category.parent_id",
            "item_category.type",
            "item_category.slug",
            "item_category.marker",
            "item_category.icon"
        )
    }

    override fun createInstance(id: Int): ItemCategory {
        return ItemCategory(id = id)
    }

    override fun convert(cursor: Cursor, entity: ItemCategory): Int {
        // Position in indexes, which also counts the columns consumed so far.
        var queryAnswer = 0

        //name
        isCorrect(indexes[queryAnswer++]) {
            entity.name = cursor.getString(it)
        }
        //parent_id
        isCorrect(indexes[queryAnswer++]) {
            entity.parentId = cursor.getInt(it)
        }
        //type
        isCorrect(indexes[queryAnswer++]) {
            // The stored text is parsed into a CategoryType.
            entity.type = CategoryType.fromString(cursor.getString(it))
        }
        //slug
        isCorrect(indexes[queryAnswer++]) {
            entity.slug = cursor.getString(it)
        }
        //marker
        isCorrect(indexes[queryAnswer++]) {
            // Any nonzero integer, such as 1 or 2, becomes true, and 0 becomes false.
            entity.marker = cursor.getInt(it) != 0
        }
        //icon
        isCorrect(indexes[queryAnswer++]) {
            entity.icon = cursor.getInt(it) != 0
        }

        // Always 6 here, the number of columns read.
        return queryAnswer
    }
}
