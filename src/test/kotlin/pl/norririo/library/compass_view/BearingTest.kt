/*
 * Checks angleFromCoordinate one degree along each axis from the origin: north, east, south (from
 * the reversed pair) and west. For west, a negative raw angle must come back as 270.
 */
package pl.norririo.library.compass_view

import org.junit.Assert.assertEquals
import org.junit.Test

class BearingTest {

    @Test
    fun bearingIsClockwiseFromNorthAndNeverNegative() {
        assertEquals(0.0, angleFromCoordinate(0.0, 0.0, 1.0, 0.0), 1e-9)
        assertEquals(90.0, angleFromCoordinate(0.0, 0.0, 0.0, 1.0), 1e-9)
        assertEquals(180.0, angleFromCoordinate(1.0, 0.0, 0.0, 0.0), 1e-9)
        assertEquals(270.0, angleFromCoordinate(0.0, 0.0, 0.0, -1.0), 1e-9)
    }
}
