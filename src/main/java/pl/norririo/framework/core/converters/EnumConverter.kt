/*
 * Finds the array entry whose toString() equals the given string, falling back to the
 * constructor-supplied value when none matches.
 */
package pl.norririo.framework.core.converters

class EnumConverter<T>(private val errorEnum: T) {

    fun convert(enums: Array<T>, string: kotlin.String): T {
        try {
            return enums.firstOrNull { it.toString() == string } ?: errorEnum
        } catch (e: IllegalArgumentException) {
            return errorEnum
        }
    }

}
