/*
 * Maps a cursor row onto a PriceGroup, reading its item id, translated name and description,
 * sequence and reduced-prices flag. createInstance makes the entity from its id, and convert then
 * fills it from the columns listed in getColumns.
 */
package pl.norririo.framework.treespot_framework.converters.priceList

import pl.norririo.framework.treespot_framework.converters.isCorrect
import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getBoolean
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.treespot_framework.entities.priceList.PriceGroup

class PriceGroupConverter : ConverterImpl<PriceGroup>() {
    override fun createInstance(id: Int): PriceGroup {
        return PriceGroup(id)
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "price_group.item_id",
            "price_group_translation.name",
            "price_group_translation.description",
            "price_group.sequence",
            "price_group.reduced_prices")
    }

    /**
     * Each indexes slot is tied by position to the getColumns list. Adding or reordering a column
     * means changing both, and also the returned 5, which equals the column count.
     */
    override fun convert(cursor: Cursor, entity: PriceGroup): Int {
        isCorrect(indexes[0]) { entity.itemId = cursor.getInt(it) }
        isCorrect(indexes[1]) { entity.name = cursor.getNullableString(it) }
        isCorrect(indexes[2]) { entity.description = cursor.getNullableString(it) }
        isCorrect(indexes[3]) { entity.sequence = cursor.getInt(it) }
        isCorrect(indexes[4]) { entity.reducedPrices = cursor.getBoolean(it) }
        return 5
    }
}
