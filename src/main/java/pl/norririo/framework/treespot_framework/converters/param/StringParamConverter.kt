/*
 * Builds a StringParam from one row of the string parameter link table: the parameter id and item
 * id are read as ints, then the value is read as a string.
 */
package pl.norririo.framework.treespot_framework.converters.param

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.treespot_framework.entities.param.StringParam

class StringParamConverter : ConverterImpl<StringParam>() {
    override fun createInstance(id: Int) = StringParam(id)

    /**
     * Takes the id from the string table's parameter id column, where the int and enum converters
     * use the int table.
     */
    override fun getIdIndex(cursor: Cursor): Int =
        cursor.getIndexFromTreespotColumn("item_has_item_param_string.item_param_id")

    /**
     * The order here must match the position order that convert reads: 0, 1, then 2.
     */
    override fun getColumns() = mutableListOf(
        "item_has_item_param_string.item_param_id",
        "item_has_item_param_string.item_id",
        "item_has_item_param_string.value"
    )

    override fun convert(cursor: Cursor, entity: StringParam): Int {
        var currentId = 0
        indexes[currentId].also { index ->
            index.isCorrect {
                entity.paramId = cursor.getInt(it)
            }
        }

        indexes[++currentId].also { index ->
            index.isCorrect {
                entity.itemId = cursor.getInt(it)
            }
        }

        indexes[++currentId].also { index ->
            index.isCorrect {
                // Unlike the two id columns, the value is read as a string.
                entity.value = cursor.getNullableString(it)
            }
        }
        // Returns 3, one past the last position read.
        return ++currentId
    }
}
