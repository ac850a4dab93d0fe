/*
 * Fills a StoreCategory entity from one cursor row. getColumns names five columns, and convert
 * reads the indexes list in that same order, one position per field.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.treespot_database.tables.mallTable.StoreCategoryTable

class StoreCategoryConverter: ConverterImpl<StoreCategory>() {

    /**
     * The id given here becomes the entity's identity before convert fills the other fields.
     */
    override fun createInstance(id: Int): StoreCategory {
        return StoreCategory(id)
    }

    /**
     * Keep this order identical to the reads in convert, since both walk positions 0 to 4;
     * reordering only one writes values into the wrong fields.
     */
    override fun getColumns(): List<String> {
        return mutableListOf(
            StoreCategoryTable.Translation.TITLE,
            "store_category.parent_id",
            "store_category.background_id",
            "store_category.logo",
            "store_category.sequence"
        )
    }

    @JvmName("indexList")
    private fun getIndexes() = indexes

    /**
     * Passes each column index and its setter lambda on to the isCorrect extension on Int.
     */
    @JvmName("isCorrectIndex")
    private fun isCorrect(index: Int, block: (Int) -> Unit) = index.isCorrect(block)

    override fun convert(cursor: Cursor, entity: StoreCategory): Int {
        var index = 0

        cursor.apply {
            isCorrect(getIndexes()[index++]){ column ->
                entity.title = getString(column)
            }
            isCorrect(getIndexes()[index++]){ column ->
                entity.parentId = getInt(column)
            }
            isCorrect(getIndexes()[index++]){ column ->
                entity.background_id = getInt(column)
            }
            isCorrect(getIndexes()[index++]){ column ->
                entity.logo = getString(column)
            }
            isCorrect(getIndexes()[index++]){ column ->
                entity.sequence = getInt(column)
            }
        }

        // Always 5 here, because index advances once per field, from 0 to 5.
        return index
    }
}
