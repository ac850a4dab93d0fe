/*
 * Checks the azimuth from a user at 50.0, 23.0 to points offset by small latitude and longitude
 * steps. Equal degree offsets give exactly 45, 135, 225 and 315. This means the angle comes from
 * the raw degree differences, with longitude not scaled by latitude.
 */
package pl.norririo.library.augmented_reality_library.calculation

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.augmented_reality_library.POI

class CalculationsTest {

    private fun azimuthTo(dLat: Double, dLon: Double) =
            Calculations.calculateTeoreticalAzimuth(50.0, 23.0, POI("poi", "", 50.0 + dLat, 23.0 + dLon))

    @Test
    fun azimuthGrowsClockwiseFromNorthInEachQuarter() {
        assertEquals(45.0, azimuthTo(0.001, 0.001), 1e-6)
        assertEquals(135.0, azimuthTo(-0.001, 0.001), 1e-6)
        assertEquals(225.0, azimuthTo(-0.001, -0.001), 1e-6)
        assertEquals(315.0, azimuthTo(0.001, -0.001), 1e-6)
    }

    @Test
    fun onAnAxisTheUnadjustedAngleIsReturned() {
        // due east and due west both give 90, due north and due south both 0
        assertEquals(90.0, azimuthTo(0.0, 0.001), 1e-6)
        assertEquals(90.0, azimuthTo(0.0, -0.001), 1e-6)
        assertEquals(0.0, azimuthTo(-0.001, 0.0), 1e-6)
    }
}
