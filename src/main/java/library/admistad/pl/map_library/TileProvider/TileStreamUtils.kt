/*
 * Copies an input stream in full into a byte array in 4 KB chunks; it is used for stored tile
 * files and for downloaded tiles.
 */
package library.admistad.pl.map_library.TileProvider

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class TileStreamUtils {
    companion object {
        @Throws(IOException::class)
        fun loadTile(input: InputStream): ByteArray {
            val out = ByteArrayOutputStream()
            readBytesToLong(input, out)
            return out.toByteArray()
        }

        @Throws(IOException::class)
        private fun readBytesToLong(input: InputStream, output: OutputStream): Long {
            val buffer = ByteArray(4 * 1024)
            var read: Int
            var size: Long = 0
            // read returns -1 only at end of stream, and each write uses the exact count read, so
            // a partly filled last buffer adds no stale bytes; the input is not closed here.
            while (input.read(buffer).also { read = it } != -1) {
                output.write(buffer, 0, read)
                size += read.toLong()
            }
            return size
        }
    }
}
