/*
 * Reads a GPX document into track segments, leaving the concrete point and segment types to
 * subclasses through createPoint and createSegment. A File or stream is parsed into a DOM, and
 * then each trkseg element is walked child by child. Each trkpt child becomes a point, numbered
 * from zero within its segment. An extensions child sets the segment colour from its r, g and b
 * attributes.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.graphics.Color
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import pl.norririo.framework.core_treespot_framework.router.base.MapPoint
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment

abstract class BaseGpxParser<out S: MapSegment, P: MapPoint> {

    fun parseSegments(file: File, tripId: Int) = parseSegments(FileInputStream(file), tripId)

    fun parseSegments(inputStream: InputStream, tripId: Int): List<S> {
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        // GPX needs no DTD; refusing doctypes keeps external entities from being resolved
        try {
            // A parser that does not support this feature throws here; the error is ignored and
            // parsing goes on with default settings.
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        } catch (e: ParserConfigurationException) {
        }
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()
        val document =  documentBuilder.parse(inputStream)
        return if (document != null) parseSegments(document, tripId) else listOf()
    }

    private fun parseSegments(routeDoc: Document, tripId: Int): List<S> {
        val segments = arrayListOf<S>()
        // A failure such as a missing lat attribute, a non-numeric value or an extensions node
        // with no element child stops the loop. Segments already added are still returned and
        // later ones are dropped.
        try {
            val trkseg = routeDoc.documentElement.getElementsByTagName(GPX_TRACK_SEGMENT)
            for (i in 0 until trkseg.length) {
                val item = trkseg.item(i)
                val nodes = item.childNodes
                val (segmentPoints, color) = parseNodes(nodes)
                segments.add(createSegment(tripId, segmentPoints, color))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return segments
    }

    private fun parseNodes(nodes: NodeList): Pair<ArrayList<P>, Int> {
        val segmentPoints = arrayListOf<P>()
        // Stays 0 when the segment has no extensions child; with several, the last one wins.
        var color = 0
        var pointCount = 0
        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            val nodeName = node.nodeName
            when (nodeName) {
                GPX_TRACK_EXTENSIONS -> color = extractColor(nodes, i)
                GPX_TRACK_SEGMENT_POINT -> {
                    segmentPoints.add(parseSegmentPoint(pointCount, nodes, i))
                    pointCount++
                }
            }
        }
        return segmentPoints to color
    }

    private fun parseSegmentPoint(pointsIndex: Int, nodes: NodeList, itemIndex: Int): P {
        val latitude = nodes.item(itemIndex).attributes.getNamedItem(GPX_TRACK_SEGMENT_POINT_LAT).nodeValue.toDouble()
        val longitude = nodes.item(itemIndex).attributes.getNamedItem(GPX_TRACK_SEGMENT_POINT_LON).nodeValue.toDouble()
        // A point with no ele child gets elevation 0.0.
        val elevation = parseElevation(nodes.item(itemIndex).childNodes)

        return createPoint(pointsIndex, latitude, longitude, elevation)
    }

    private fun parseElevation(childNodes: NodeList): Double {

        for (count in 0 until childNodes.length) {
            val childNode = childNodes.item(count)
            if (childNode.nodeName == GPX_TRACK_SEGMENT_POINT_ELE) {
                // Only the first ele child is read.
                return childNodes.item(count).textContent.toDouble()
            }
        }
        return 0.0
    }

    private fun extractColor(nodes: NodeList, currentIndex: Int): Int {
        val extensionsNode = nodes.item(currentIndex)
        // Takes the first element child, so whitespace before the inner element is skipped.
        val trkptExtensionsNode  = extensionsNode.firstElementChild()!!
        val extensionsNodeAttributes = trkptExtensionsNode.attributes

        val r = extensionsNodeAttributes.getNamedItem(GPX_R).nodeValue.toInt()
        val g = extensionsNodeAttributes.getNamedItem(GPX_G).nodeValue.toInt()
        val b = extensionsNodeAttributes.getNamedItem(GPX_B).nodeValue.toInt()
        // The mask drops the alpha byte, so r=255, g=0, b=0 gives "#FF0000", which parseColor
        // returns as opaque red.
        val colorString = String.format("#%06X", Color.rgb(r, g, b) and 0x00FFFFFF)

        return Color.parseColor(colorString)
    }

    private val GPX_TRACK_SEGMENT = "trkseg"
    private val GPX_TRACK_SEGMENT_POINT = "trkpt"

    private val GPX_TRACK_SEGMENT_POINT_LAT = "lat"
    private val GPX_TRACK_SEGMENT_POINT_LON = "lon"
    private val GPX_TRACK_SEGMENT_POINT_ELE = "ele"

    private val GPX_TRACK_SEGMENT_TYPE = "type"

    private val GPX_TRACK_EXTENSIONS = "extensions"

    private val GPX_R = "r"
    private val GPX_G = "g"
    private val GPX_B = "b"

    /**
     * pointsIndex is the point's position within its own segment and starts again at 0 for each
     * trkseg.
     */
    abstract fun createPoint(pointsIndex: Int, latitude: Double, longitude: Double, elevation: Double): P
    abstract fun createSegment(tripId:Int, segmentPoints: List<P>, color: Int): S
}
