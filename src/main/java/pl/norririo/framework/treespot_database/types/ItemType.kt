/*
 * Maps item kinds to text. toString returns that text, so PLACE prints as object, and fromString
 * hands the input, all values and ERROR to EnumConverter.
 */
package pl.norririo.framework.treespot_database.types

import pl.norririo.framework.core.converters.EnumConverter

enum class ItemType(val text: String){
    PLACE("object"),
    TRIP("trip"),
    EVENT("event"),
    ARTICLE("article"),
    ERROR("error");

    override fun toString(): String {
        return text
    }

    companion object{
        fun fromString(string: String): ItemType{
            return EnumConverter(ERROR).convert(values(), string)
        }
    }
}
