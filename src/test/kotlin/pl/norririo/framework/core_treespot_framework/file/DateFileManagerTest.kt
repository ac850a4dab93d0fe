/*
 * Checks how DateFileManager names an item's files and reads those names back. A name is
 * id_milliseconds.ext, or id.ext without a date. The manager uses the names to decide whether a
 * file is up to date and which files to delete.
 */
package pl.norririo.framework.core_treespot_framework.file

import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DateFileManagerTest {

    private val manager = object : DateFileManager() {}
    /**
     * 17_5000.gpx belongs to item 17 and must not be taken for item 7.
     */
    private val files = listOf(File("7_1000.gpx"), File("7_3000.gpx"), File("8.gpx"), File("17_5000.gpx"))

    @Test
    fun namesFilesByItemAndModificationTime() {
        assertEquals("7_1000.gpx", manager.createFileName(7, FileExtension.GPX, Date(1000)))
        assertEquals("7.gpx", manager.createFileName(7, FileExtension.GPX, null))
    }

    @Test
    fun tellsWhetherTheFileOfAnItemIsUpToDate() {
        // Of item 7's files, 7_1000.gpx and 7_3000.gpx, the returned date is 1000.
        assertEquals(Date(1000), manager.getFileDate(files, 7, FileExtension.GPX))
        assertTrue(manager.isFileUpToDate(Date(1000), files, 7, FileExtension.GPX))
        assertFalse(manager.isFileUpToDate(Date(2000), files, 7, FileExtension.GPX))
        // Item 8 has an undated file, which counts as up to date for a null date; item 9 has no
        // file, so it does not.
        assertTrue(manager.isFileUpToDate(null, files, 8, FileExtension.GPX))
        assertFalse(manager.isFileUpToDate(null, files, 9, FileExtension.GPX))
    }

    @Test
    fun removesAllButTheNewestFileOfAnItem() {
        // Of item 7's two files, only 7_1000.gpx is to be removed, which keeps 7_3000.gpx.
        assertEquals(listOf(File("7_1000.gpx")), manager.findFilesToRemove(files, 7, FileExtension.GPX))
    }
}
