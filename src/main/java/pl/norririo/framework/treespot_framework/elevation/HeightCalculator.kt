/*
 * Looks up terrain heights from SRTM tiles stored as .hgt files in pathToFiles. A coordinate is
 * mapped to its tile name, and the tile is read once into a big-endian ShortBuffer kept in a map
 * under that name. readElevation then interpolates between the four grid samples around the point.
 * initFor only preloads, while getElevationFromHgt loads if needed and then reads, returning
 * UNKNOWN when the tile is absent, a sample is void or reading throws.
 */
package pl.norririo.framework.treespot_framework.elevation

import android.util.Log

import com.google.android.gms.maps.model.LatLng

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.nio.channels.FileChannel
import java.util.LinkedList

import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sqrt

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Computes heights for given lat/lon from locally stored SRTM
 * (Shuttle Radar Topography Mission) .hgt files.
 */
object HeightCalculator {
    val HGT_EXT = ".hgt"
    val UNKNOWN = -1000.0 // returned when no elevation is available

    val HGT_RES = 3
    /**
     * A 3-arc-second tile spans one degree with 1201 samples per row and column, and its edge rows
     * are shared with neighbouring tiles.
     */
    val HGT_ROW_LENGTH = 1201
    val HGT_VOID = -32768

    private val SECONDS_PER_MINUTE = 60
    var pathToFiles: String? = null

    /**
     * A null value means the tile was looked for but not loaded.
     */
    private val cache = HashMap<String, ShortBuffer?>()

    fun initFor(coor: LatLng) {
        try {
            val hgtFileName = getHgtFileName(coor)
            if (!cache.containsKey(hgtFileName)) {
                // Storing null first stops initFor from checking the disk again for a name it has
                // already tried, even when the file is missing.
                cache[hgtFileName] = null
                val fullHgtFile = File(pathToFiles, hgtFileName).path
                Log.e("HeightCalculator", fullHgtFile)
                if (File(fullHgtFile).exists()) {
                    val shortBuf: ShortBuffer = readHgtFile(fullHgtFile)
                    cache[hgtFileName] = shortBuf
                }
            }
        } catch (e: FileNotFoundException) {
            System.err.println("Get elevation from HGT " + coor + " failed: => " + e.message)
        } catch (e: Exception) {
            e.printStackTrace(System.err)
        }
    }

    fun getElevationFromHgt(coor: LatLng): Double {
        try {
            val hgtFileName = getHgtFileName(coor)
            // Unlike initFor, this looks up a null entry again on every call, so a tile saved
            // after a failed lookup is picked up later.
            if (cache[hgtFileName] == null) {
                cache[hgtFileName] = null
                val fullHgtFile = File(pathToFiles, hgtFileName).path
                Log.e("HeightCalculator", fullHgtFile)
                if (File(fullHgtFile).exists()) {
                    val shortBuf: ShortBuffer = readHgtFile(fullHgtFile)
                    cache[hgtFileName] = shortBuf
                }
            }
            return readElevation(coor)
        } catch (e: FileNotFoundException) {
            System.err.println("Get elevation from HGT " + coor + " failed: => " + e.message)
        } catch (e: Exception) {
            e.printStackTrace(System.err)
        }
        return UNKNOWN
    }

    private fun readHgtFile(file: String): ShortBuffer {
        val fi = FileInputStream(file)
        val fc: FileChannel = fi.getChannel()
        try {
            val byteBuf: ByteBuffer = ByteBuffer.allocateDirect(fc.size().toInt())
            // One read may fill only part of the buffer, so reading repeats until the whole file
            // is in memory.
            while (byteBuf.remaining() > 0) {
                fc.read(byteBuf)
            }
            byteBuf.flip()
            return byteBuf.order(ByteOrder.BIG_ENDIAN).asShortBuffer()
        } finally {
            fc.close()
        }
    }

    fun readElevation(coor: LatLng): Double {
        val hgtFileName = getHgtFileName(coor)
        val data: ShortBuffer = cache[hgtFileName] ?: return UNKNOWN
        // latSec is the degree fraction times 60, and the next lines multiply by 60 again and
        // divide by the 3-second spacing, so the grid index is the fraction times 1200.
        val latSec: Double = (coor.latitude - floor(coor.latitude)) * SECONDS_PER_MINUTE
        val lonSec: Double = (coor.longitude - floor(coor.longitude)) * SECONDS_PER_MINUTE
        val latFloor: Int = floor(SECONDS_PER_MINUTE * latSec / HGT_RES).toInt()
        val lonFloor: Int = floor(SECONDS_PER_MINUTE * lonSec / HGT_RES).toInt()
        val dY: Double = SECONDS_PER_MINUTE * latSec / HGT_RES - latFloor
        val dX: Double = SECONDS_PER_MINUTE * lonSec / HGT_RES - lonFloor
        val ss = ShortArray(4)

        // Rows are stored north to south, hence the flipped row. For example, latitude 50.5 gives
        // latFloor 600 and row 600, and longitude 19.25 gives lonFloor 300, so pos = 600 × 1201 +
        // 300.
        var pos= (HGT_ROW_LENGTH - latFloor - 1) * HGT_ROW_LENGTH + lonFloor
        // Only the upper bound is checked, and a sample past it stays 0.
        if (pos < data.limit()) {
            ss[2] = data.get(pos)
        }
        pos= (HGT_ROW_LENGTH - latFloor - 1) * HGT_ROW_LENGTH + (lonFloor + 1)
        if (pos < data.limit()) {
            ss[0] = data.get(pos)
        }
        pos= (HGT_ROW_LENGTH - (latFloor + 1) - 1) * HGT_ROW_LENGTH + lonFloor
        if (pos < data.limit()) {
            ss[3] = data.get(pos)
        }
        pos= (HGT_ROW_LENGTH - (floor(SECONDS_PER_MINUTE * latSec / HGT_RES).toInt() + 1) - 1) * HGT_ROW_LENGTH + (lonFloor + 1)
        if (pos < data.limit()) {
            ss[1] = data.get(pos)
        }
        // The samples are SW (ss[2]), SE (ss[0]), NW (ss[3]) and NE (ss[1]) of the cell, and a
        // single void sample gives up on the point.
        if (ss.any { it.toInt() == HGT_VOID }) return UNKNOWN
        // bilinear interpolation between the four surrounding samples
        val s = dX * ss[0] * (1 - dY) + dX * dY * ss[1] + (1 - dX) * ss[2] * (1 - dY) +
                (1 - dX) * ss[3] * dY
        // A real result of exactly -1000 is moved by one so that callers never mistake it for
        // UNKNOWN.
        return if(s == UNKNOWN) s + 1 else s
    }

    fun getHgtFileName(latLon: LatLng): String {
        // The tile is named after its south-west corner, so coordinates are floored and the
        // hemisphere letter carries the sign.
        val iLat = floor(latLon.latitude).toInt()
        val iLon = floor(latLon.longitude).toInt()
        val latModifier = if (iLat < 0) "S" else "N"
        val lonModifier = if (iLon < 0) "W" else "E"
        // For example, -33.9, 18.4 floors to -34 and 18 and gives "S34E018.hgt", with the numbers
        // zero-padded to two and three digits.
        return String.format("%s%02d%s%03d%s", latModifier, Math.abs(iLat), lonModifier, Math.abs(iLon), HGT_EXT)
    }

    fun smoothenHeights(trackpoints:ArrayList<LatLngAlt>) {
        val setSize = 5
        var i = 0
        while (i < trackpoints.size - setSize) {
            val smallSet = LinkedList<LatLngAlt>()

            for (k in 0..(setSize - 1)) {
                val tp = trackpoints[i + k]
                smallSet.add(tp)
            }

            val average = getAverage(smallSet)

            for (k in 0..(setSize - 1)) {
            }
            i++
        }
    }

    private fun getAverage(smallSet: List<LatLngAlt>): Double {
        var sum = 0.0
        // Exactly the first five entries are averaged, so the list needs at least five.
        for (k in 0..4) {
            sum += smallSet[k].altitude
        }
        return sum / 5.0
    }

    private fun getDistance(p2: LatLng, p1: LatLng): Double {

        // Gives straight-line distance in degrees, treating latitude and longitude as plane axes.
        return sqrt(
            (p2.latitude - p1.latitude).pow(2.0) + (p2.longitude - p1.longitude).pow(
                2.0
            )
        )
    }

    fun latLonToMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        // Uses the haversine formula with the equatorial radius in kilometres, scaled by 1000 at
        // the end. For example, points 0.001° of latitude apart give about 111 m.
        val earthRadius = 6378.137
        val dLat = lat2 * Math.PI / 180 - lat1 * Math.PI / 180
        val dLon = lng2 * Math.PI / 180 - lng1 * Math.PI / 180
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180) *
                Math.sin(dLon / 2) * Math.sin(dLon / 2)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val d = earthRadius * c
        return d * 1000 // meters
    }

    fun frac(d: Double): Double {
        // toLong truncates toward zero, so a negative input gives a negative fraction: -1.25 gives
        // -0.25.
        return d - d.toLong()
    }
}
