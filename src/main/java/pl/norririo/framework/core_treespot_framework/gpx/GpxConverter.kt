/*
 * Reads a trip's stored GPX file into route segments through GpxLoader. It also builds GPX text
 * from a list of points and can save that text under the public Downloads directory.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.UUID
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxHelper
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

object GpxConverter {

    fun loadSegmentsFromGpx(context: Context, tripId: Int): List<RouteSegment> {
        var segments: List<RouteSegment> = listOf()
        val gpxPath = GpxHelper.getGpxPath(context, tripId)
        if (gpxPath != null && gpxPath.exists()) {
            try {
                // Errors that reach this catch are printed and leave the list empty. Errors inside
                // segment parsing are caught earlier and give the segments read so far.
                segments = GpxLoader().parseSegments(gpxPath, tripId)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return segments
    }

    fun createGpxFromPoints(points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): String {
        return PointsToGpxConverter.create(points, name)
    }

    /**
     * Writes name.gpx under Downloads plus GpxHelper.GPX_DIRECTORY and overwrites a file of the
     * same name. Without a name, each call gets a new random UUID.
     */
    fun createGpxFromPointsAndSave(points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): File {
        val text = createGpxFromPoints(points, name)

        val downloadDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .absolutePath + GpxHelper.GPX_DIRECTORY)
        downloadDirectory.mkdirs()
        val gpxFile = File(downloadDirectory.absolutePath + "/" + name + ".gpx")
        val fos = FileOutputStream(gpxFile)
        val myOutWriter = OutputStreamWriter(fos)
        myOutWriter.write(text)
        myOutWriter.close()
        return gpxFile
    }
}
