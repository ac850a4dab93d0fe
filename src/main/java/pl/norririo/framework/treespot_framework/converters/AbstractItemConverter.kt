/*
 * Maps one database cursor row onto an AbstractItem subclass. getColumns lists the 23 queried
 * columns, and convert reads them back by position through indexes, filling text, contact, date,
 * category, event and photo fields on the entity passed in. Latitude and longitude are held in
 * locals and become a LatLng only when both are non-zero. Phone text goes through preparePhone,
 * which splits it on commas and formats each part with parseNumber.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.core_treespot_framework.extensions.convertToNumber
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem

abstract class AbstractItemConverter<T : AbstractItem> : ConverterImpl<T>() {
    /**
     * Each name's position here matches the indexes slot that convert reads for it, so adding,
     * removing or reordering a column means changing both places together.
     */
    override fun getColumns(): MutableList<String> = mutableListOf(
        "item_translation.name",
        "item.address",
        "item.category_id",
        "item.recommended",
        "item.latitude",
        "item.longitude",
        "item.parent_id",
        "item.postal_code",
        "item.www",
        "item.email",
        "city_name",
        "post_city_name",
        "item.date_expire",
        "item.date_modify",
        "item.date_add",
        "item_translation.description",
        "item.phone",
        "item.type",
        "event.date_start",
        "event.date_end",
        "event.object_id",
        "photo_id",
        "item.created_by_user_id",
    )

    /**
     * Returns 23, the same count as the column list.
     */
    override fun convert(cursor: Cursor, entity: T): Int {
        // Both start at 0.0, so a coordinate whose read is skipped counts as missing in the check
        // below.
        var lat = 0.0
        var lng = 0.0

        isCorrect(indexes[0]) { entity.name = cursor.getString(it) ?: "" }
        isCorrect(indexes[1]) { entity.address = cursor.getString(it) ?: "" }
        isCorrect(indexes[2]) { entity.categoryId = cursor.getInt(it) }
        isCorrect(indexes[3]) { entity.recommended = cursor.getInt(it) }
        isCorrect(indexes[4]) { lat = cursor.getDouble(it) }
        isCorrect(indexes[5]) { lng = cursor.getDouble(it) }
        isCorrect(indexes[6]) { entity.parentId = cursor.getInt(it) }
        isCorrect(indexes[7]) { entity.postalCode = cursor.getString(it) ?: "" }
        isCorrect(indexes[8]) { entity.www = cursor.getString(it) ?: "" }
        isCorrect(indexes[9]) { entity.email = cursor.getString(it) ?: "" }
        isCorrect(indexes[10]) { entity.city = cursor.getNullableString(it) }
        isCorrect(indexes[11]) { entity.postCity = cursor.getNullableString(it) }
        isCorrect(indexes[12]) { entity.dateExpire = cursor.getDate(it) }
        isCorrect(indexes[13]) { entity.dateModify = cursor.getDate(it) }
        isCorrect(indexes[14]) { entity.dateAdd = cursor.getDate(it) }
        isCorrect(indexes[15]) { entity.description = cursor.getString(it) ?: "" }
        // The raw text is turned into a list, so one column can carry several numbers.
        isCorrect(indexes[16]) { entity.phone = preparePhone(cursor.getString(it) ?: "") }
        isCorrect(indexes[17]) { entity.categoryType = CategoryType.fromString(cursor.getString(it) ?: "") }
        isCorrect(indexes[18]) { entity.dateStart = cursor.getDate(it) }
        isCorrect(indexes[19]) { entity.dateEnd = cursor.getDate(it) }
        isCorrect(indexes[20]) { entity.objectId = cursor.getInt(it) }
        isCorrect(indexes[21]) { entity.photoId = cursor.getInt(it) }
        isCorrect(indexes[22]) { entity.createdByUserId = cursor.getInt(it) }

        // A zero coordinate means the position is missing
        if (lat != 0.0 && lng != 0.0) {
            // With lat 52.1 and lng 0.0 the position is left as it was, because either zero is
            // enough to skip it.
            entity.position = LatLng(lat, lng)
        }

        return 23
    }

    /**
     * An empty string gives an empty list rather than one blank number. "12,34" becomes two parsed
     * entries, and the parts are not trimmed before parsing.
     */
    private fun preparePhone(rawPhone: String): List<String> = when {
        rawPhone.isEmpty() -> emptyList()
        rawPhone.contains(',').not() -> listOf(parseNumber(rawPhone))
        else -> rawPhone.split(',').map { parseNumber(it) }
    }

    // Eleven digits are treated as a two-digit country code followed by the number
    private fun parseNumber(rawPhone: String): String = rawPhone
        .convertToNumber()
        .let {
            // For example, 12345678901 becomes "+12 345678901". Results of any other length are
            // returned unchanged.
            if (it.length == 11) {
                StringBuilder()
                    .append("+${it.substring(0, 2)} ")
                    .append("${it.substring(2, it.length)}")
                    .toString()
            } else it
        }
}
