/*
 * Reads GPX track data into RouteSegment objects. Both public parseSegments overloads build a DOM
 * with a factory that first tries to switch off external entity and DTD loading, then hand the
 * Document to the private parser. That parser turns each trkseg into one segment tagged with the
 * trip id. Its trkpt children become RoutePoints with latitude, longitude and an optional
 * elevation, and an extensions child sets the segment color.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.graphics.Color
import java.io.File
import java.io.InputStream
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Node
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

class GpxLoader {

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


    fun parseSegments(file: File, tripId: Int): List<RouteSegment> {
        val documentBuilderFactory = createDocumentBuilderFactory()
        val builder: DocumentBuilder = documentBuilderFactory.newDocumentBuilder()
        // Malformed XML or an unreadable file throws here, outside the private parser's catch, so
        // the caller receives the exception.
        val document: Document = builder.parse(file)
        return parseSegments(document, tripId)
    }

    fun parseSegments(inputStream: InputStream, tripId: Int): List<RouteSegment> {
        val documentBuilderFactory = createDocumentBuilderFactory()
        val builder: DocumentBuilder = documentBuilderFactory.newDocumentBuilder()
        val document: Document = builder.parse(inputStream)
        return parseSegments(document, tripId)
    }

    // External entities and DTDs are not loaded where the parser allows turning them off
    private fun createDocumentBuilderFactory(): DocumentBuilderFactory {
        val factory = DocumentBuilderFactory.newInstance()
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        } catch (e: ParserConfigurationException) {
            // the parser does not support these features
        }
        return factory
    }

    private fun parseSegments(routeDoc: Document, tripId: Int): List<RouteSegment> {


        val segments = mutableListOf<RouteSegment>()
        // Any exception inside this block, such as a missing lat attribute or a non-numeric value,
        // is printed and the segments finished before it are returned; the segment being built at
        // that moment is dropped.
        try {
            val root = routeDoc.documentElement
            // Matches trkseg at any depth under the root and compares names literally, so a
            // prefixed name such as gpx:trkseg is not found.
            val nl = root.getElementsByTagName(GPX_TRACK_SEGMENT)
            // point index keeps counting across segments
            var cnt = 0

            for (i in 0 until nl.length) {
                val routeItem = RouteSegment(id = tripId)
                val item = nl.item(i)
                val points = item.childNodes
                val routePoints = mutableListOf<RoutePoint>()
                // Only direct children of trkseg are examined, and an extensions element and trkpt
                // elements may come in any order.
                for (j in 0 until points.length) {
                    val ptNode = points.item(j)

                    if (ptNode.nodeName == GPX_TRACK_EXTENSIONS) {
                        val extensions = points.item(j)
                        // Only the first element child of extensions is read, and it must carry r, g and b
                        // attributes; a missing attribute throws and ends parsing.
                        val rgb = extensions.firstElementChild()!!
                        val atts = rgb.attributes
                        val nr = atts.getNamedItem(GPX_R).nodeValue.toInt()
                        val ng = atts.getNamedItem(GPX_G).nodeValue.toInt()
                        val nb = atts.getNamedItem(GPX_B).nodeValue.toInt()
                        val intColor = Color.rgb(nr, ng, nb)
                        // For r=10, g=20, b=30, Color.rgb gives 0xFF0A141E; masking drops the
                        // alpha byte to 0x0A141E, which formats as #0A141E and parses back to an
                        // opaque color.
                        val rgbMasked = 0x00FFFFFF and intColor
                        val hexColor = String.format("#%06X", rgbMasked)

                        routeItem.color = Color.parseColor(hexColor)
                    }
                    if (ptNode.nodeName == GPX_TRACK_SEGMENT_POINT) {
                        // Ids come from the shared counter: with segments of 3 and 2 points, the
                        // ids are 0, 1, 2 and then 3, 4.
                        val pt = RoutePoint(id = cnt)
                        // segmentId receives the trip id, not the segment's position, so every
                        // point from one file shares the same value.
                        pt.segmentId = tripId
                        var atts = points.item(j).attributes
                        pt.latitude = atts.getNamedItem(GPX_TRACK_SEGMENT_POINT_LAT).nodeValue.toDouble()
                        pt.longitude = atts.getNamedItem(GPX_TRACK_SEGMENT_POINT_LON).nodeValue.toDouble()

                        val ptElements = ptNode.childNodes
                        for (k in 0 until ptElements.length) {
                            val ptElement = ptElements.item(k)
                            // Only the first ele child is used; when none exists, this code leaves
                            // elevation unset.
                            if (ptElement.nodeName == GPX_TRACK_SEGMENT_POINT_ELE) {
                                pt.elevation = ptElements.item(k).textContent.toDouble()
                                break
                            }
                        }

                        routePoints.add(pt)
                        cnt += 1
                    }
                }
                // A trkseg with no trkpt children still yields a segment, with an empty point
                // list.
                routeItem.setPoints(routePoints)

                segments.add(routeItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return segments
    }

}

/**
 * The first child that is an element, so whitespace text before it is skipped; null when there
 * is none.
 */
internal fun Node.firstElementChild(): Node? {
    for (i in 0 until childNodes.length) {
        if (childNodes.item(i).nodeType == Node.ELEMENT_NODE) return childNodes.item(i)
    }
    return null
}
