/*
 * Maps one price query row onto a PriceValue. createInstance builds the entity from the id at
 * getIdIndex, and convert fills the other fields from the five columns named in getColumns, each
 * read through isCorrect.
 */
package pl.norririo.framework.treespot_framework.converters.priceList

import pl.norririo.framework.treespot_framework.converters.isCorrect
import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.core_database.extensions.removeTableName
import pl.norririo.framework.treespot_framework.entities.priceList.PriceValue

class PriceValueConverter : ConverterImpl<PriceValue>() {
    override fun createInstance(id: Int): PriceValue =
        PriceValue(id)

    /**
     * Unlike the qualified names in getColumns, the id column is looked up by the name returned
     * from removeTableName.
     */
    override fun getIdIndex(cursor: Cursor): Int = cursor.getColumnIndex("price_value.price_id".removeTableName())
    override fun getColumns(): List<String> =
        mutableListOf(
            "price_value.price_season_id",
            "price_translation.name",
            "price_translation.description",
            "price_value.normal_value",
            "price_value.reduced_value"
        )

    /**
     * indexes[n] is read for the n-th entry of getColumns, so reordering either list puts values
     * into the wrong fields; the result 5 is the number of columns listed there.
     */
    override fun convert(cursor: Cursor, entity: PriceValue): Int {
        isCorrect(indexes[0]) { entity.priceSeasonId = cursor.getInt(it) }
        isCorrect(indexes[1]) { entity.name = cursor.getNullableString(it) }
        isCorrect(indexes[2]) { entity.description = cursor.getNullableString(it) }
        isCorrect(indexes[3]) { entity.normalValue = cursor.getFloat(it) }
        isCorrect(indexes[4]) { entity.reducedValue = cursor.getFloat(it) }
        return 5
    }
}
