/*
 * Parses GPX text with GpxLoader.parseSegments and checks the segments it builds: one per trkseg,
 * each with a color from the segment's extensions and with points holding latitude, longitude and
 * elevation. A second case indents the color element. A third writes points with
 * PointsToGpxConverter and reads them back, so writer and reader must agree on coordinates and
 * elevation.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

@RunWith(RobolectricTestRunner::class)
class GpxLoaderTest {

    /**
     * Two segments: the first has a color and two points with elevation, the second has one point
     * without an ele element.
     */
    private val gpx = """<?xml version="1.0" encoding="UTF-8"?>
        <gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
          <trk><name>Test</name>
            <trkseg>
              <extensions><color r="255" g="0" b="16"/></extensions>
              <trkpt lat="50.1560" lon="23.1240"><ele>205</ele></trkpt>
              <trkpt lat="50.1900" lon="23.2300"><ele>215.5</ele></trkpt>
            </trkseg>
            <trkseg>
              <trkpt lat="50.2300" lon="23.3300"></trkpt>
            </trkseg>
          </trk>
        </gpx>"""

    @Test
    fun parsesTrackSegmentsWithPointsElevationAndColor() {
        // The 5 is expected as the first segment's id.
        val segments = GpxLoader().parseSegments(gpx.byteInputStream(), 5)

        assertEquals(2, segments.size)
        val first = segments[0]
        assertEquals(5, first.id)
        // Color.rgb packs the r, g and b attributes with full alpha.
        assertEquals(Color.rgb(255, 0, 16), first.color)
        assertEquals(listOf(50.156, 50.19), first.rawPoints.map { it.latitude })
        assertEquals(listOf(23.124, 23.23), first.rawPoints.map { it.longitude })
        assertEquals(listOf(205.0, 215.5), first.rawPoints.map { it.elevation })
        // point ids keep counting over segments
        assertEquals(listOf(0, 1, 2), segments.flatMap { it.rawPoints }.map { it.id })
        // A point without ele gets elevation 0.0.
        assertEquals(0.0, segments[1].rawPoints.single().elevation, 0.0)
    }

    @Test
    fun indentedExtensionsKeepTheSegmentColorAndTheLaterSegments() {
        // The newline and spaces put a text node before color inside extensions; the segment must
        // still get its color, and the second segment must still be read.
        val indented = gpx.replace("<extensions><color", "<extensions>\n                <color")

        val segments = GpxLoader().parseSegments(indented.byteInputStream(), 5)

        assertEquals(2, segments.size)
        assertEquals(Color.rgb(255, 0, 16), segments[0].color)
    }

    @Test
    fun readsBackTheTrackWrittenByPointsToGpxConverter() {
        // The fractional elevation 210.25 checks that decimals survive the round trip.
        val points = listOf(BaseLatLngAlt(50.1, 23.1, 200.0), BaseLatLngAlt(50.2, 23.2, 210.25))

        val text = PointsToGpxConverter.create(points, "walk")
        val segment = GpxLoader().parseSegments(text.byteInputStream(), 1).single()

        assertEquals(listOf(50.1, 50.2), segment.rawPoints.map { it.latitude })
        assertEquals(listOf(23.1, 23.2), segment.rawPoints.map { it.longitude })
        assertEquals(listOf(200.0, 210.25), segment.rawPoints.map { it.elevation })
    }
}
