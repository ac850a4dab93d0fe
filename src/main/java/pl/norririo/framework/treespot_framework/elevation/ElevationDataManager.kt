/*
 * Describes one downloadable elevation package: it reports the package's size and file list from
 * the model, checks which of those files exist under dirPath, fetches them from the database base
 * URL and deletes them again. The companion finds the "hgt" cache folder for a Context.
 */
package pl.norririo.framework.treespot_framework.elevation

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import java.io.File

import library.admistad.pl.map_library.downloader.FileDownloader

import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

class ElevationDataManager(val elevationModel: ElevationModel, private val dirPath: String) {

    fun getSize() = elevationModel.size

    fun getFiles(): List<String> {
        return elevationModel.files
    }

    fun getSizeString(): String {
        // Divides by 10^6, so the label is in decimal megabytes.
        return "${getSize().div(1000000)} MB"
    }

    fun isSaved(fileName: String): Boolean {
        return File(dirPath, fileName).exists()
    }

    fun getAnySaved(): Boolean {
        // Kotlin's any is false for an empty file list, while all below is true for one.
        return getFiles().any {
            isSaved(it)
        }
    }

    fun getAllSaved(): Boolean {
        return getFiles().all {
            isSaved(it)
        }
    }

    fun download(fileName: String): Boolean {
        // The same relative name is the remote path after the base URL and the local path under
        // dirPath.
        val url = TreespotDatabaseManager.baseUrl + fileName
        val file = File(dirPath, fileName)
        return FileDownloader.download(url, file)
    }

    fun remove(fileName: String, cacheDirPath: String) {
        val file = File(cacheDirPath, fileName)
        if (file.exists()) {
            file.delete()
        }
    }

    fun removeAll(cacheDirPath: String) {
        getFiles().forEach {
            remove(it, cacheDirPath)
        }
    }

    fun containLocation(location: LatLng): Boolean {
        // Model entries carry an "hgt/" prefix, so a point at 50.06, 19.94 matches only the entry
        // "hgt/N50E019.hgt".
        val path = "hgt/${HeightCalculator.getHgtFileName(location)}"
        return getFiles().contains(path)
    }

    companion object {

        fun getElevationPath(context: Context): String {
            return "${context.cacheDir}/hgt/"
        }

        fun isElevationFolderEmpty(context: Context): Boolean {

            return File(getElevationPath(context)).let {
                if (it.exists()) {
                    it.listFiles().isEmpty()
                } else {
                    // A folder that was never created counts as empty.
                    true
                }
            }
        }
    }
}
