/*
 * Enum of content categories, each pairing a text value with a string resource id; toString
 * returns the text value, and fromString hands the input, all constants and ERROR to
 * EnumConverter.
 */
package pl.norririo.framework.core_treespot_framework.types

import pl.norririo.framework.core.converters.EnumConverter
import pl.norririo.framework.core_treespot_framework.R

enum class CategoryType(val text: String, val textId: Int) {
    PLACE("object", R.string.category_type_object),
    TRIP("trip", R.string.category_type_trip),
    EVENT("event", R.string.category_type_event),
    ARTICLE("article", R.string.category_type_article),
    /**
     * SHOW uses the same string resource as ERROR, so both show the same label.
     */
    SHOW("show", R.string.category_type_error),
    ERROR("error", R.string.category_type_error);

    /**
     * Returns the text value, so PLACE prints as "object" rather than "PLACE".
     */
    override fun toString(): String {
        return text
    }

    companion object {
        fun fromString(string: String): CategoryType {
            return EnumConverter(ERROR).convert(values(), string)
        }
    }
}
