/*
 * Checks that FileManagerUtil.getFileName joins a folder and a name into a relative path. The
 * folder's leading separator is dropped, and a null folder leaves the plain name.
 */
package pl.norririo.library.file_manager_library.utils

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

class FileManagerUtilTest {

    @Test
    fun nameInFolderGivesPathWithoutLeadingSeparator() {
        assertEquals("maps/tile.png", FileManagerUtil.getFileName("tile.png", File("/maps")))
    }

    @Test
    fun noFolderGivesPlainName() {
        assertEquals("tile.png", FileManagerUtil.getFileName("tile.png", null))
    }
}
