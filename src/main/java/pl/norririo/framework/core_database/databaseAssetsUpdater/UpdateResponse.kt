/*
 * Result of DatabaseAssetsUpdater.update: nothing to do, data saved with an optional time model,
 * or failure.
 */
package pl.norririo.framework.core_database.databaseAssetsUpdater

import pl.norririo.framework.core_database.updater.models.UpdateTimeModel

sealed class UpdateResponse {
    object NotNeeded : UpdateResponse()
    class Success(val timeModel: UpdateTimeModel?) : UpdateResponse()
    class Error(throwable: Throwable? = null) : UpdateResponse()
}
