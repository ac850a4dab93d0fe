/*
 * Lists trip difficulty levels 0 to 3, whose toString gives the level, and maps an integer back
 * through EnumConverter, with UNDEFINED as the default.
 */
package pl.norririo.framework.treespot_framework.constants

import pl.norririo.framework.core.converters.EnumConverter

enum class TripDifficulty(private val level: Int) {
    UNDEFINED(0), EASY(1), MEDIUM(2), HARD(3);

    override fun toString(): String = level.toString()

    companion object {
        fun fromInt(i: Int): TripDifficulty = EnumConverter(UNDEFINED).convert(values(), i.toString())
    }
}
