/*
 * Checks that an edit on DatabaseManagerMemory applies all of its assignments or none. An edit
 * whose block throws leaves both values at their starting ones, and the following blocking edit
 * stores both.
 */
package pl.norririo.framework.core_database.preferences

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerMemory

@RunWith(RobolectricTestRunner::class)
class EditTest {

    @Test
    fun anEditThatThrowsSavesNoneOfItsValuesAndTheNextEditSavesAll() {
        val memory = DatabaseManagerMemory(RuntimeEnvironment.getApplication())

        // runCatching absorbs the thrown error so the values can be read afterwards; 0L and 1 are
        // the values before any edit.
        runCatching {
            memory.edit {
                lastModifiedTime = 10L
                currentGroupId = 2
                error("update failed")
            }
        }
        assertEquals(0L, memory.lastModifiedTime)
        assertEquals(1, memory.currentGroupId)

        // With blocking = true, the values are asserted right after the call returns.
        memory.edit(blocking = true) {
            lastModifiedTime = 20L
            currentGroupId = 3
        }
        assertEquals(20L, memory.lastModifiedTime)
        assertEquals(3, memory.currentGroupId)
    }
}
