/*
 * Maps one database cursor row onto a Store entity, field by field, including a week of opening
 * hours. getColumns names the columns to select, and convert reads them back by position through
 * the inherited indexes list, so both lists must keep the same order. The seven days of hours are
 * built as a temporary list. That list is kept only if at least one day has both times set;
 * otherwise the shared Store.defaultOpenTime is used.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.mall_framework.constants.DayOfWeek
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.entity.StoreOpenTime

class StoreConverter : ConverterImpl<Store>() {

    override fun getColumns(): MutableList<String> = mutableListOf(
            "store.thumb_id",
            "store.address",
            "store.level",
            "store.code",
            "store.email",
            "store.website",
            "store.phone",
            "store.logo",
            "has_promotions",
            "store_translation.name",
            "store_translation.description",
            "sunday_opened",
            "store_open_time.day_1_start",
            "store_open_time.day_1_end",
            "store_open_time.day_2_start",
            "store_open_time.day_2_end",
            "store_open_time.day_3_start",
            "store_open_time.day_3_end",
            "store_open_time.day_4_start",
            "store_open_time.day_4_end",
            "store_open_time.day_5_start",
            "store_open_time.day_5_end",
            "store_open_time.day_6_start",
            "store_open_time.day_6_end",
            "store_open_time.day_7_start",
            "store_open_time.day_7_end"
    )

    override fun createInstance(id: Int) = Store(id)

    /**
     * The JVM name is changed so this private helper cannot clash with a getIndexes signature
     * generated for the inherited indexes property.
     */
    @JvmName("indexList")
    private fun getIndexes() = indexes

    /**
     * The counter i walks the indexes in the same order as getColumns. A column whose index fails
     * isCorrect is skipped, but i still advances, so later columns stay aligned.
     */
    override fun convert(cursor: Cursor, entity: Store): Int {
        var i = 0

        getIndexes()[i++].isCorrect { entity.thumbId = cursor.getInt(it) }
        // A null text column is stored as an empty string; the name column below is assigned as
        // returned.
        getIndexes()[i++].isCorrect { entity.address = cursor.getString(it) ?: "" }
        getIndexes()[i++].isCorrect { entity.level = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { entity.code = cursor.getString(it) ?: "" }
        getIndexes()[i++].isCorrect { entity.email = cursor.getString(it) ?: "" }
        getIndexes()[i++].isCorrect { entity.www = cursor.getString(it) ?: "" }
        getIndexes()[i++].isCorrect { entity.phone = cursor.getString(it) ?: "" }
        getIndexes()[i++].isCorrect { entity.logo = cursor.getString(it) ?: "" }
        // Any non-zero integer counts as true, so 2 reads as true just like 1.
        getIndexes()[i++].isCorrect { entity.hasPromotions = cursor.getInt(it) != 0 }
        getIndexes()[i++].isCorrect { entity.name = cursor.getString(it) }
        getIndexes()[i++].isCorrect { entity.description = cursor.getString(it) ?: "" }
        getIndexes()[i++].isCorrect { entity.sundayOpened = cursor.getInt(it) != 0 }

        // List position k holds day k + 1, so openTime[0] is day 1 and openTime[6] is day 7.
        val openTime = ArrayList<StoreOpenTime>()
        openTime.add(StoreOpenTime(DayOfWeek.fromInt(1)))
        openTime.add(StoreOpenTime(DayOfWeek.fromInt(2)))
        openTime.add(StoreOpenTime(DayOfWeek.fromInt(3)))
        openTime.add(StoreOpenTime(DayOfWeek.fromInt(4)))
        openTime.add(StoreOpenTime(DayOfWeek.fromInt(5)))
        openTime.add(StoreOpenTime(DayOfWeek.fromInt(6)))
        openTime.add(StoreOpenTime(DayOfWeek.fromInt(7)))

        // Columns come in start/end pairs per day; a skipped column leaves that field as the
        // constructor set it.
        getIndexes()[i++].isCorrect { openTime[0].startTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[0].endTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[1].startTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[1].endTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[2].startTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[2].endTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[3].startTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[3].endTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[4].startTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[4].endTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[5].startTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[5].endTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[6].startTime = cursor.getInt(it) }
        getIndexes()[i++].isCorrect { openTime[6].endTime = cursor.getInt(it) }

        // Without any complete day in the database, fall back to the shared default hours
        if (openTime.any { it.startTime != 0 && it.endTime != 0 }) {
            entity.openTime = openTime
        } else {
            // If the default is null, entity.openTime keeps whatever value it already had.
            Store.defaultOpenTime?.let { entity.openTime = it }
        }

        // Twelve store columns plus fourteen time columns make this always return 26, matching the
        // size of getColumns.
        return i
    }
}
