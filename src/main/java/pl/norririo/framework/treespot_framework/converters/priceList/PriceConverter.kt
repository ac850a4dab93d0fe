/*
 * Maps a cursor row onto a Price. getColumns names the four translation and price columns to read,
 * and createInstance builds the entity from an id. convert then fills the entity field by field,
 * passing each entry of indexes to isCorrect.
 */
package pl.norririo.framework.treespot_framework.converters.priceList

import pl.norririo.framework.treespot_framework.converters.isCorrect
import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.treespot_framework.entities.priceList.Price

class PriceConverter : ConverterImpl<Price>() {
    override fun createInstance(id: Int): Price {
        return Price(id)
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "price_translation.name",
            "price_translation.description",
            "price.price_group_id",
            "price.sequence")
    }

    /**
     * Reads indexes by position, so their order must match the getColumns list. The returned 4 is
     * the number of columns declared there.
     */
    override fun convert(cursor: Cursor, entity: Price): Int {
        isCorrect(indexes[0]) { entity.name = cursor.getNullableString(it) }
        isCorrect(indexes[1]) { entity.description = cursor.getNullableString(it) }
        isCorrect(indexes[2]) { entity.priceGroupId = cursor.getInt(it) }
        isCorrect(indexes[3]) { entity.sequence = cursor.getInt(it) }
        return 4
    }
}
