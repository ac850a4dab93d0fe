/*
 * Decides whether the local database matches the server by comparing five pairs of update times in
 * a fixed order and returning false at the first mismatch. Only exact equality counts as a match.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel

class UpdateTimeChecker {

    fun checkIfDatabaseIsActual(
        updateModel: UpdateTimeModel,
        databaseUpdateTime: DatabaseUpdateTime
    ): Boolean {
        // A null server value skips that pair, so a model with all five times null always counts
        // as actual.
        if (!compareTime(updateModel.lastModifiedTime, databaseUpdateTime.lastModifiedTime)) {
            return false
        }
        if (!compareTime(
                updateModel.lastModifiedBusTime,
                databaseUpdateTime.lastModifiedBusTime
            )
        ) {
            return false
        }
        if (!compareTime(
                updateModel.lastModifiedQuestTime,
                databaseUpdateTime.lastModifiedQuestTime
            )
        ) {
            return false
        }
        if (!compareTime(
                updateModel.lastModifiedStoreTime,
                databaseUpdateTime.lastModifiedStoreTime
            )
        ) {
            return false
        }
        if (!compareTime(
                updateModel.lastModifiedContentTime,
                databaseUpdateTime.lastModifiedContentTime
            )
        ) {
            return false
        }
        return true
    }

    /**
     * Example: api 1700 with db 1650 gives false, api null with db 1650 gives true, and a newer
     * local time also gives false.
     */
    private fun compareTime(apiValue: Long?, dbValue: Long): Boolean {
        return when {
            apiValue != null -> dbValue == apiValue
            else -> true
        }
    }
}
