/*
 * Checks that EnumConverter matches text against each constant's toString, case-sensitively. When
 * nothing matches, it falls back to the error constant given to its constructor.
 */
package pl.norririo.framework.core.converters

import org.junit.Assert.assertEquals
import org.junit.Test

class EnumConverterTest {

    private enum class Kind { PLACE, EVENT, ERROR;
        /**
         * The lower-case toString makes "event" match and "EVENT" fail, which shows matching uses
         * toString and not name.
         */
        override fun toString() = name.toLowerCase()
    }

    @Test
    fun textIsMatchedAgainstToStringAndUnknownTextGivesTheErrorValue() {
        val converter = EnumConverter(Kind.ERROR)
        assertEquals(Kind.EVENT, converter.convert(Kind.values(), "event"))
        assertEquals(Kind.ERROR, converter.convert(Kind.values(), "EVENT"))
    }
}
