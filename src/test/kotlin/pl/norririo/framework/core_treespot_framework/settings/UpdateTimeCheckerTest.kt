/*
 * Checks UpdateTimeChecker.checkIfDatabaseIsActual, which compares each update time the server
 * sends with the time stored for the database.
 */
package pl.norririo.framework.core_treespot_framework.settings

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.UpdateTimeChecker

class UpdateTimeCheckerTest {

    /**
     * The stored times. The bus and quest times are 0 but are never compared here, because the
     * server models leave those two null.
     */
    private val stored = object : DatabaseUpdateTime {
        override var lastModifiedTime = 100L
        override var lastModifiedBusTime = 0L
        override var lastModifiedQuestTime = 0L
        override var lastModifiedStoreTime = 200L
        override var lastModifiedContentTime = 300L
    }

    @Test
    fun theDatabaseIsActualWhenEveryServerTimeIsStored() {
        // times the server does not send are not compared
        assertTrue(UpdateTimeChecker().checkIfDatabaseIsActual(UpdateTimeModel(100L, null, null, 200L, 300L), stored))
    }

    @Test
    fun anyOtherServerTimeMakesTheDatabaseOutdated() {
        // A content time one lower than stored, 299 against 300, is enough to make the database
        // outdated.
        assertFalse(UpdateTimeChecker().checkIfDatabaseIsActual(UpdateTimeModel(100L, null, null, 200L, 299L), stored))
        // A main time of 90, older than the stored 100, also counts. Any difference marks the
        // database outdated, not only a newer server time.
        assertFalse(UpdateTimeChecker().checkIfDatabaseIsActual(UpdateTimeModel(90L, null, null, 200L, 300L), stored))
    }
}
