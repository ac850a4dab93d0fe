/*
 * Maps a cursor row onto a PriceInfo that holds one content string. Unlike the other converters
 * here, it overrides getIdIndex to choose the id column itself.
 */
package pl.norririo.framework.treespot_framework.converters.priceList

import pl.norririo.framework.treespot_framework.converters.isCorrect
import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.core_database.extensions.removeTableName
import pl.norririo.framework.treespot_framework.entities.priceList.PriceInfo

class PriceInfoConverter : ConverterImpl<PriceInfo>() {
    override fun createInstance(id: Int): PriceInfo {
        return PriceInfo(id)
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf("price_info.content")
    }

    // The id of a price info is the item it belongs to
    override fun getIdIndex(cursor: Cursor): Int {
        // The qualified name goes through removeTableName before the lookup, and
        // Cursor.getColumnIndex gives -1 when no column has that name.
        return cursor.getColumnIndex("price_info.item_id".removeTableName())
    }

    /**
     * Returns 1, the single column from getColumns.
     */
    override fun convert(cursor: Cursor, entity: PriceInfo): Int {
        isCorrect(indexes[0]) { entity.content = cursor.getNullableString(it) }
        return 1
    }

}
