/*
 * Builds an IntParam from one row of the int parameter link table, reading the parameter id, the
 * item id and the integer value by position.
 */
package pl.norririo.framework.treespot_framework.converters.param

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.framework.treespot_framework.entities.param.IntParam

class IntParamConverter : ConverterImpl<IntParam>() {
    override fun createInstance(id: Int) = IntParam(id)

    override fun getIdIndex(cursor: Cursor): Int =
        cursor.getIndexFromTreespotColumn("item_has_item_param_int.item_param_id")

    /**
     * Listed in the same order that convert reads positions 0, 1 and 2. These are the enum
     * converter's columns without the translation name.
     */
    override fun getColumns() = mutableListOf(
        "item_has_item_param_int.item_param_id",
        "item_has_item_param_int.item_id",
        "item_has_item_param_int.value"
    )

    override fun convert(cursor: Cursor, entity: IntParam): Int {
        // Counting starts at zero because there is no base converter ahead of these columns.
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
                entity.value = cursor.getInt(it)
            }
        }
        // Returns 3, the number of positions consumed.
        return ++currentId
    }
}
