/*
 * Fixes the file extension to GPX for the date-based file helpers inherited from DateFileManager,
 * so callers pass only an item id, a date or a file list. The directory to scan comes from
 * gpxDirectory and its listing from getGpxFiles. That list then feeds the date, up-to-date, lookup
 * and removal checks.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import java.io.File
import java.util.Date
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.DateFileManager
import pl.norririo.framework.core_treespot_framework.file.FileExtension
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxHelper

class GpxFileManager : DateFileManager() {

    val gpxDirectory: File
        get() = File(GpxHelper.getGpxDirPath(BaseTreespotApplication.application))

    fun getGpxFiles(gpxDirectory: File): List<File> {
        // listFiles returns null when the path is not a readable directory, and that case becomes
        // an empty list instead of a failure.
        return (gpxDirectory.listFiles() ?: emptyArray()).toList()
    }

    fun createFileName(itemId: Int, date: Date?): String {
        return createFileName(itemId, FileExtension.GPX, date)
    }

    fun getGpxFileDate(files: Collection<File>, itemId: Int): Date? {
        return getFileDate(files, itemId, FileExtension.GPX)
    }

    fun isGpxUpToDate(tripModificationDate: Date?, files: Collection<File>, itemId: Int): Boolean {
        return isFileUpToDate(tripModificationDate, files, itemId, FileExtension.GPX)
    }

    fun getGpxFile(tripId: Int, files: Collection<File>): File? {
        return getFile(tripId, files, FileExtension.GPX)
    }

    fun findFilesToRemove(files: List<File>, itemId: Int): List<File> {
        return findFilesToRemove(files, itemId, FileExtension.GPX)
    }

}
