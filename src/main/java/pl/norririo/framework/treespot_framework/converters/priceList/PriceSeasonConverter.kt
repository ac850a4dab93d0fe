/*
 * Maps a cursor row onto a PriceSeason with its item id, translated name, reduced-prices flag and
 * start and end dates. convert fills each field from the column in the same position of getColumns
 * and returns that column count, 5.
 */
package pl.norririo.framework.treespot_framework.converters.priceList

import pl.norririo.framework.treespot_framework.converters.isCorrect
import android.database.Cursor
import java.text.SimpleDateFormat
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getBoolean
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.treespot_framework.entities.priceList.PriceSeason

class PriceSeasonConverter : ConverterImpl<PriceSeason>() {
    override fun createInstance(id: Int): PriceSeason {
        return PriceSeason(id)
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "price_season.item_id",
            "price_season_translation.name",
            "price_group.reduced_prices",
            "price_season_date.date_start",
            "price_season_date.date_end")
    }

    override fun convert(cursor: Cursor, entity: PriceSeason): Int {
        isCorrect(indexes[0]) { entity.itemId = cursor.getInt(it) }
        isCorrect(indexes[1]) { entity.name = cursor.getNullableString(it) }
        isCorrect(indexes[2]) { entity.reducedPrices = cursor.getBoolean(it) }
        // Both dates are parsed with a hyphen-separated year-month-day pattern. Each call builds
        // its own SimpleDateFormat, so no formatter instance is shared between fields or calls.
        isCorrect(indexes[3]) { entity.dateStart = cursor.getDate(it, SimpleDateFormat("yyyy-MM-dd")) }
        isCorrect(indexes[4]) { entity.dateEnd = cursor.getDate(it, SimpleDateFormat("yyyy-MM-dd")) }
        return 5
    }
}
