/*
 * Base converter that fills the three item date columns of any AbstractSimpleItem from a cursor
 * row. getColumns and convert share index order: date_add at 0, date_modify at 1, date_expire at
 * 2.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues.dateAdd
import pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues.dateModify
import pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues.dateExpire

abstract class DateItemConverter<T : AbstractSimpleItem> : ConverterImpl<T>() {
    override fun getColumns() = mutableListOf(
        "item.date_add",
        "item.date_modify",
        "item.date_expire"
    )

    /**
     * Dates are read with getDate's single-argument form, without the explicit pattern that
     * AdvertiseConverter passes.
     */
    override fun convert(cursor: Cursor, entity: T): Int {
        indexes[0].isCorrect {
            entity.dateAdd = cursor.getDate(it)
        }
        indexes[1].isCorrect {
            entity.dateModify = cursor.getDate(it)
        }
        indexes[2].isCorrect {
            entity.dateExpire = cursor.getDate(it)
        }
        // Returns 3, the number of columns listed in getColumns.
        return 3
    }
}
