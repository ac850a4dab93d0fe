/*
 * Loads bundled data from assets into a ControlledDatabase whose structure already exists. update
 * checks the database state. It reads the data file named in the configuration, parses it with
 * TreespotParser and writes it through Saver. It then marks the data ready both in the live state
 * and in persistent memory. Last, it attaches the timestamp read from update_time.json.
 */
package pl.norririo.framework.core_database.databaseAssetsUpdater

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import pl.norririo.framework.core.read.AssetsReader
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.read.TreespotParser
import pl.norririo.framework.core_database.updater.DatabaseFetchResult
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.framework.core_database.updater.state.DatabaseState

class DatabaseAssetsUpdater(
        private val controlledDatabase: ControlledDatabase,
        context: Context
) {

    private val saver = Saver(controlledDatabase)
    private val assetsReader = AssetsReader(context.assets)

    fun update(force: Boolean = false) : UpdateResponse {
        // Data cannot be saved before tables exist, so this returns Error rather than throwing.
        if (!controlledDatabase.currentState.structureReady) {
            val exception = IllegalStateException("Cannot update database if structure is not ready!")
            exception.printStackTrace()
            return UpdateResponse.Error(exception)
        }
        
        // force reloads the data even when it is already marked ready; otherwise a ready database
        // returns NotNeeded.
        if (force || !controlledDatabase.currentState.dataReady) {
            val json = assetsReader.read(controlledDatabase.databaseConfiguration.databaseDataFile)
            val result = TreespotParser.parseIntoUpdateModel(json)
            return if (result is DatabaseFetchResult.DataFetchSuccess) {
                saver.saveData(result.data)
                // State and memory flags are set only after saveData returns, so a failed save
                // does not mark the data ready.
                controlledDatabase.setDatabaseState(DatabaseState(true, true))
                controlledDatabase.databaseManager.memory.setDatabaseDataSaved(
                        controlledDatabase.databaseConfiguration.dataBaseName, true
                )
                val timeModel = getUpdateTimeModel()
                UpdateResponse.Success(timeModel)
            } else if (result is DatabaseFetchResult.SctructureFetchSuccess) {
                UpdateResponse.Error()
            } else if (result is DatabaseFetchResult.Error) {
                UpdateResponse.Error(result.throwable)
            } else {
                throw NoWhenBranchMatchedException()
            }
        } else {
            return UpdateResponse.NotNeeded
        }
    }

    /**
     * Any read or parse failure is printed and yields null, so a Success may carry a null
     * timeModel.
     */
    private fun getUpdateTimeModel() : UpdateTimeModel? {
        return try {
            val json = assetsReader.read("update_time.json")
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(UpdateTimeModel::class.java).fromJson(json)

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

}
