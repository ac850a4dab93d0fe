/*
 * Names cached files by item id plus an optional modification time, for example "7_1000.gpx" or
 * "7.gpx". It then reads those names back to check whether a file is current and which older
 * copies can be removed.
 */
package pl.norririo.framework.core_treespot_framework.file

import java.io.File
import java.util.Date

abstract class DateFileManager {

    /**
     * With itemId 7, date time 1000 and GPX, this gives "7_1000.gpx". Without a date it gives
     * "7.gpx".
     */
    fun createFileName(itemId: Int, fileExtension: FileExtension, date: Date?) =
        if (date != null) "${itemId}_${date.time}${fileExtension.ext}"
        else "$itemId${fileExtension.ext}"

    /**
     * Matching on the "id_" prefix keeps item 1 from matching "12_..." files, and only the first
     * match is parsed.
     */
    fun getFileDate(files: Collection<File>, itemId: Int, fileExtension: FileExtension): Date? =
        files.map { it.name }.firstOrNull { it.startsWith("${itemId}_") }?.extractDate(itemId, fileExtension)

    /**
     * With a modification date, the first dated file must carry exactly that time. Without a date,
     * any file for the item counts as up to date.
     */
    fun isFileUpToDate(itemModificationDate: Date?, files: Collection<File>, itemId: Int, fileExtension: FileExtension): Boolean {
        val fileExists = getFile(itemId, files, fileExtension) != null
        return if (itemModificationDate != null) {
            getFileDate(files, itemId, fileExtension)?.let { itemModificationDate.time == it.time } ?: false
        } else fileExists
    }

    fun getFile(tripId: Int, files: Collection<File>, fileExtension: FileExtension): File? =
        files.firstOrNull { it.name == "$tripId$fileExtension" || it.name.startsWith("${tripId}_") }

    // Returns all files of the item except the newest one
    fun findFilesToRemove(files: List<File>, itemId: Int, fileExtension: FileExtension): List<File> =
        if (files.size < 2) emptyList()
        else files.filter { it.name == "$itemId$fileExtension" || it.name.startsWith("${itemId}_") }
            .map { it to it.name.extractDate(itemId, fileExtension) }
            .sortedBy { it.second }
            .map { it.first }
            .dropLast(1)

    /**
     * Strips the "id_" prefix and the extension, then parses the rest as milliseconds. An undated
     * "7.gpx" therefore parses as Date(7), so it sorts first.
     */
    private fun String.extractDate(itemId: Int, fileExtension: FileExtension): Date =
        replaceFirst("${itemId}_", "").replace(fileExtension.toString(), "").toLong().let { Date(it) }
}
