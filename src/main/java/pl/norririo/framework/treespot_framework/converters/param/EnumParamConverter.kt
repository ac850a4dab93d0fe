/*
 * Builds an EnumParam from a joined row of the int parameter link table and the enum translation
 * table, reading four columns by position in a fixed order that starts at zero.
 */
package pl.norririo.framework.treespot_framework.converters.param

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.treespot_framework.entities.param.EnumParam

class EnumParamConverter : ConverterImpl<EnumParam>() {
    override fun createInstance(id: Int) = EnumParam(id)

    /**
     * The id column used here is the parameter id, not the item id.
     */
    override fun getIdIndex(cursor: Cursor): Int =
        cursor.getIndexFromTreespotColumn("item_has_item_param_int.item_param_id")

    override fun getColumns() = mutableListOf(
        "item_has_item_param_int.item_param_id",
        "item_has_item_param_int.item_id",
        "item_has_item_param_int.value",
        "item_param_enum_translation.name"
    )

    override fun convert(cursor: Cursor, entity: EnumParam): Int {
        // Counting starts at zero because no parent converter has read any positions before these
        // four.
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

        indexes[++currentId].also { index ->
            index.isCorrect {
                // Only the translated name is read as a nullable string. The ids and the value are
                // read with getInt.
                entity.name = cursor.getNullableString(it)
            }
        }
        // Returns 4, one past the last position read.
        return ++currentId
    }
}
