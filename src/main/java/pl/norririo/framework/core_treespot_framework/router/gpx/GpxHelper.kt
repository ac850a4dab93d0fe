/*
 * Finds and fills a gpx folder in the app's cache storage. getFilesDir picks the external cache
 * when external storage is mounted and falls back to the internal cache, and the other path
 * helpers build on it. getGpxPath lists that folder through GpxFileManager to look up one trip's
 * file. unzipGpxAssets copies every entry of a zip from the app assets into the same folder, so
 * files unpacked there become visible to getGpxPath.
 */
package pl.norririo.framework.core_treespot_framework.router.gpx

import android.content.Context
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import pl.norririo.framework.core_treespot_framework.gpx.GpxFileManager

internal object GpxHelper {

    private val manager: GpxFileManager = GpxFileManager()
    internal var GPX_DIRECTORY = "/gpx"
        private set

    // Prefers the external cache when it is writable, otherwise the internal cache
    internal fun getFilesDir(context: Context): File? =
            (if (isExternalStorageWritable()) {
                context.externalCacheDir
            } else null) ?: context.cacheDir

    internal fun isExternalStorageWritable():Boolean =
            Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    internal fun getGpxDirPath(context: Context): String = getGpxDir(context).path

    /**
     * The string is built as "<cache dir>/gpx/", and `also` creates the folder before the File is
     * returned. mkdir makes only the last level, which works because the cache directory itself
     * already exists.
     */
    internal fun getGpxDir(context: Context): File =
            File("${getFilesDir(context)}/gpx/".also {

                val dir = File(it)
                if (!dir.exists()) {
                    dir.mkdir()
                }

            })

    /**
     * Creates the folder if needed, then leaves listing and matching by tripId to GpxFileManager;
     * the result may be null.
     */
    internal fun getGpxPath(context: Context, tripId: Int): File? {

        val directory = File(getGpxDirPath(context))
        directory.mkdirs()
        val files = manager.getGpxFiles(directory)
        return manager.getGpxFile(tripId, files)

    }

    fun unzipGpxAssets(context: Context, zippedFileName: String) {

        val targetLocation = File(getGpxDirPath(context))
        targetLocation.mkdirs()

        // mkdirs returns false when the folder already exists, so existence is tested here instead
        // of that result.
        if (!targetLocation.exists()) {
            // bail out, nothing can be unzipped without the target folder
            return
        }

        val BUFFER_SIZE = 1024
        val buffer = ByteArray(BUFFER_SIZE)
        val zin: ZipInputStream
        try {
            zin = ZipInputStream(context.assets.open(zippedFileName))

            var ze: ZipEntry? = null
            // The lambda assigns the next entry and yields it, so the loop ends when the archive
            // has no more entries.
            while ( {
                        ze = zin.nextEntry
                        ze
                    }() != null) {

                val path = ze!!.name

                val unzipFile = File(targetLocation.absolutePath + File.separator + path)

                if (ze!!.isDirectory) {

                    // A folder that cannot be created stops the whole extraction, and later
                    // entries are not unpacked.
                    if (!unzipFile.exists() && !unzipFile.mkdirs()) {
                        // failed to create folder
                        break
                    }

                } else {
                    // make sure the parent directory of the file exists
                    unzipFile.parentFile.mkdirs()

                    val out = FileOutputStream(unzipFile)
                    // The stream reads only the current entry's bytes and returns -1 at its end,
                    // which ends this copy loop.
                    var count: Int = zin.read(buffer)
                    while (count > 0) {
                        out.write(buffer, 0, count)
                        count=zin.read(buffer)
                    }
                    out.close()

                    zin.closeEntry()
                }

            }
            zin.closeEntry()
            zin.close()

        } catch (e: IOException) {

        }

    }

}
