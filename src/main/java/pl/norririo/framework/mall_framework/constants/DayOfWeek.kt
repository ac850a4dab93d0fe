/*
 * Models weekdays numbered 1 to 7, plus ERROR at -1, and offers conversion from integers and a
 * check for whether two days are neighbours, with the week wrapping from Sunday to Monday.
 */
package pl.norririo.framework.mall_framework.constants

import pl.norririo.framework.core.converters.EnumConverter
import kotlin.math.abs

enum class DayOfWeek(val sequence:Int) {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7),
    ERROR(-1);

    companion object {
        /**
         * ERROR is the fallback handed to EnumConverter, and the int is passed as a string.
         */
        fun fromInt(value: Int): DayOfWeek = EnumConverter(ERROR).convert(values(),value.toString())
    }

    /**
     * Equal days, or ERROR on either side, throw instead of returning false.
     */
    fun isAdjacent(dayOfWeek: DayOfWeek) = when {
            dayOfWeek == this -> {
                throw IllegalArgumentException("Days cannot be adjancet because are the same")
            }
            dayOfWeek == ERROR || this == ERROR -> {
                throw IllegalArgumentException("One of days is type ERROR")
            }
            else -> {
                val diff = abs(this.sequence - dayOfWeek.sequence)
                when {
                    diff == 1 -> true
                    // A gap of 6 only occurs between MONDAY (1) and SUNDAY (7), so they count as
                    // adjacent; TUESDAY and THURSDAY differ by 2, giving false.
                    diff == 6 -> true
                    else -> false
                }
            }
    }

    /**
     * This yields the sequence number, for example "3" for WEDNESDAY, not the enum name.
     */
    override fun toString(): String = sequence.toString()
}
