/*
 * Copies files from app assets, raw resources or a URL into the app cache directory and returns
 * them as File objects. The sealed base class holds the shared helpers: zip entry seeking, name
 * and extension splitting, and a buffered copy into cacheDir. Each nested loader opens a stream
 * from its source and passes it through those helpers. Most failures become null or an empty or
 * partial list instead of an exception.
 */
package pl.norririo.library.file_manager_library

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import pl.norririo.library.file_manager_library.utils.FileManagerUtil
import pl.norririo.library.file_manager_library.utils.HttpRequest
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

sealed class FileLoader {

    // Advances the zip stream to the first entry whose name contains [name].
    internal fun prepareZipStream(zipStream: ZipInputStream, name: String): InputStream {
        // The stream returned is the same object, now positioned at the matched entry, so reading
        // it yields only that entry's bytes.
        var nextEntry = zipStream.nextEntry
        var entryName = nextEntry.name
        while (!entryName.contains(name)) {
            // When entries run out, nextEntry is null and the elvis throws FileNotFoundException;
            // AssetsLoader.load catches this as an IOException and returns null.
            nextEntry = zipStream.nextEntry ?: throw FileNotFoundException(name)
            entryName = nextEntry.name
        }
        return zipStream
    }

    internal fun isZip(folder: String?): Boolean {
        // Matches ".zip" anywhere in the string, so "a.zip/b" also counts as a zip.
        return if (folder.isNullOrEmpty()) false
        else folder.contains(".zip")
    }

    internal fun prepareExtension(fileName: String): String? {
        // Takes the text after the last dot: "dir/a.tar.gz" gives "gz", while a name with no dot
        // comes back whole.
        return if (fileName.isEmpty()) null
        else fileName.split('.').lastOrNull()
    }

    internal fun prepareName(fileName: String): String {
        // Takes the last path segment up to its first dot: "img/photo.v2.png" gives "photo".
        return fileName.split('/').lastOrNull()?.split('.')?.firstOrNull() ?: System.currentTimeMillis().toString()
    }

    internal fun saveToFile(context: Context, inputStream: InputStream, fileName: String, extension: String?, closeStream: Boolean = true): File? {
        // An extension passed as ".png" becomes "png", so the file name gets a single dot.
        val ext = if (extension != null && extension.contains('.')) extension.substring(1) else extension
        // Files with the same base name and extension overwrite each other in cacheDir.
        val file = File(context.cacheDir, "$fileName.$ext")
        return try {
            val outputStream = FileOutputStream(file)

            val buffer = ByteArray(1024)
            var count = inputStream.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (count > 0) {
                outputStream.write(buffer, 0, count)
                count = inputStream.read(buffer)
            }
            outputStream.close()
            // The zip loop passes false so the ZipInputStream stays open for the following
            // entries.
            if (closeStream) inputStream.close()
            file
        } catch (e: IOException) {
            null
        }
    }

    class AssetsLoader(private val context: Context, private val directory: File? = null, private val isZip: Boolean = false) : FileLoader() {
        fun load(name: String): File? {
            return try {
                val stream = if (isZip) {
                    // A directory path that already names a zip is opened as is; otherwise ".zip"
                    // is appended, so "data" opens "data.zip".
                    val zipInputStream = if (isZip(directory?.path)) ZipInputStream(context.assets.open(directory?.path!!))
                    else ZipInputStream(context.assets.open("${directory?.path}.zip"))
                    prepareZipStream(zipInputStream, name)
                }
                else context.assets.open(FileManagerUtil.getFileName(name, directory))
                saveToFile(context, stream, prepareName(name), prepareExtension(name))
            } catch (e: IOException) {
                null
            }
        }

        fun loadAll(loadSubfolders: Boolean): List<File> {
            val assetManager = context.assets
            // For a zip directory, loadSubfolders is ignored and every entry is extracted.
            return if (isZip(directory?.path))
                loadFromZip()
            else loadFromFolder(assetManager, directory?.path ?: "", loadSubfolders)
        }

        fun loadFromZip(): List<File> {
            val folder = directory?.path ?: ""
            // With no directory there is nothing to open, so the list is empty.
            return if (folder.isEmpty()) emptyList()
            else loadFromZip(if (!isZip(folder)) "$folder.zip" else folder)
        }

        private fun loadFromZip(foler: String): List<File> {
            val files = ArrayList<File>()
            var stream: ZipInputStream? = null
            try {
                stream = ZipInputStream(context.assets.open(foler))
                var entry = stream.nextEntry
                while (entry != null) {
                    // Each save reads only the current entry, because ZipInputStream stops at the
                    // entry boundary.
                    saveToFile(context, stream, prepareName(entry.name), prepareExtension(entry.name), false)?.let { file ->
                        files.add(file)
                    }
                    entry = stream.nextEntry
                }
            } catch (e: FileNotFoundException) {
                stream?.close()
                return files
            } catch (e: Throwable) {
                stream?.close()
                throw e
            }
            stream?.close()
            return files
        }

        private fun loadFromFolder(manager: AssetManager, folder: String, loadSubfolders: Boolean): List<File> {
            val files = ArrayList<File>()
            // Names containing a dot are treated as files and names without one as folders; zip
            // files are extracted only when loadSubfolders is true and are otherwise copied as is.
            manager.list(folder)!!.forEach { name ->
                if (name.contains('.')) {
                    if (isZip(name) && loadSubfolders)
                        files.addAll(loadFromZip(FileManagerUtil.getFileName(name, File(folder))))
                    else {
                        saveToFile(context, manager.open(FileManagerUtil.getFileName(name, File(folder))), prepareName(name), prepareExtension(name))?.let { file ->
                            files.add(file)
                        }
                    }
                }
                else if (loadSubfolders) {
                    files.addAll(loadFromFolder(manager, FileManagerUtil.getFileName(name, File(folder)), loadSubfolders))
                }
            }
            return files
        }

        fun exists(name: String): Boolean {
            // Only the directory's direct children are checked, by exact name.
            return if (directory != null) {
                context.assets.list(directory.path)!!.contains(name)
            }
            else context.assets.list("")!!.contains(name)
        }
    }

    class ResourceLoader(private val context: Context) : FileLoader() {
        fun load(resource: Int, extension: String? = null): File? {
            return try {
                val stream = context.resources.openRawResource(resource)
                // The cache file is named after the numeric resource id plus the given extension.
                saveToFile(context, stream, resource.toString(), extension)
            } catch (e: Resources.NotFoundException) {
                null
            }
        }

        fun exists(resource: Int): Boolean {
            return try {
                // An unknown id makes getResourceName throw, which becomes false.
                context.resources.getResourceName(resource).isNotEmpty()
            } catch (e: Resources.NotFoundException) {
                false
            }
        }
    }

    class OnlineLoader(private val context: Context) : FileLoader() {

        fun load(url: String): File? {
            return try {
                // The cache file is named with the current time in milliseconds and has no
                // extension.
                val file = File(context.cacheDir, System.currentTimeMillis().toString())
                val req = HttpRequest.get(url)
                req.followRedirects(true).connectTimeout(20000)
                req.receive(file)
                // A response that is not OK returns null, but the received file stays in the
                // cache.
                if (req.ok()) file else null
            } catch (e: Exception) { null }
        }

        fun exists(url: String): Boolean {
            return try {
                // setFollowRedirects is static, so it changes redirect behaviour for every
                // HttpURLConnection in the process.
                HttpURLConnection.setFollowRedirects(true)
                val con = URL(url).openConnection() as HttpURLConnection
                con.instanceFollowRedirects = true
                con.requestMethod = "HEAD"
                // The HEAD request counts only status 200, so 204 or an unfollowed redirect gives
                // false.
                con.responseCode == HttpURLConnection.HTTP_OK
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
