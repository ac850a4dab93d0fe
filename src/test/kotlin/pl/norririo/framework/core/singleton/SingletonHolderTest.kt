/*
 * Checks SingletonHolder. The first argument builds the instance and later getInstance arguments
 * are ignored. createNewInstance replaces the stored instance. getPreparedInstance needs an
 * earlier build or prepareInstance, and the argument from prepareInstance is used for the first
 * build.
 */
package pl.norririo.framework.core.singleton

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class SingletonHolderTest {

    private class Box(val value: String)

    @Test
    fun firstArgumentBuildsTheInstanceAndLaterOnesAreIgnored() {
        val holder = SingletonHolder<Box, String> { Box(it) }
        val first = holder.getInstance("a")
        assertSame(first, holder.getInstance("b"))
        assertEquals("a", holder.getPreparedInstance().value)
        /**
         * createNewInstance builds a new Box from "c", and the next getInstance returns it,
         * ignoring "d".
         */
        assertNotSame(first, holder.createNewInstance("c"))
        assertEquals("c", holder.getInstance("d").value)
    }

    @Test(expected = ExceptionInInitializerError::class)
    fun preparedInstanceNeedsAnArgumentFirst() {
        // Neither getInstance nor prepareInstance has run, so this throws
        // ExceptionInInitializerError.
        SingletonHolder<Box, String> { Box(it) }.getPreparedInstance()
    }

    @Test
    fun preparedArgumentIsUsedForTheFirstInstance() {
        val holder = SingletonHolder<Box, String> { Box(it) }.apply { prepareInstance("p") }
        assertEquals("p", holder.getPreparedInstance().value)
    }
}
