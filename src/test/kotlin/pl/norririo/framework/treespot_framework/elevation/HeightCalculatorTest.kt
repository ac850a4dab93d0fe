/*
 * Writes a synthetic SRTM tile where every row has height 200 plus the column index, then points
 * HeightCalculator at its folder. It checks the file name chosen for a position, the interpolated
 * height inside the tile and UNKNOWN for a position with no tile.
 */
package pl.norririo.framework.treespot_framework.elevation

import com.google.android.gms.maps.model.LatLng
import java.io.DataOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeightCalculatorTest {
    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun heightIsInterpolatedFromTheSrtmTileOfTheDegreeAndUnknownWithoutIt() {
        // N50E023.hgt: rows north to south of 1201 big-endian samples 3" apart; height 200 m plus the column
        DataOutputStream(File(temp.root, "N50E023.hgt").outputStream().buffered()).use { out ->
            repeat(HeightCalculator.HGT_ROW_LENGTH) { repeat(HeightCalculator.HGT_ROW_LENGTH) { column -> out.writeShort(200 + column) } }
        }
        // pathToFiles is shared state that tells the calculator where to look for .hgt files, so
        // it is set before any height is read.
        HeightCalculator.pathToFiles = temp.root.path

        val lubaczow = LatLng(50.156126, 23.123)
        // The name comes from the whole degrees of the position: 50.156 gives N50 and 23.123 gives
        // E023.
        assertEquals("N50E023.hgt", HeightCalculator.getHgtFileName(lubaczow))
        // 0.123° east of the tile's edge: column 147.6
        assertEquals(200 + 147.6, HeightCalculator.getElevationFromHgt(lubaczow), 1e-6)
        // 51.5 falls in N51E023.hgt, which does not exist, so the exact UNKNOWN value is expected.
        assertEquals(HeightCalculator.UNKNOWN, HeightCalculator.getElevationFromHgt(LatLng(51.5, 23.123)), 0.0)
    }
}
