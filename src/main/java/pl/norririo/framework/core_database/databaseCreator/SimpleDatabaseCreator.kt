/*
 * Creates the database schema from a JSON asset. DatabaseManagerMemory records per database name
 * whether structure and data are saved and which version is installed. updateStructureFromAssets
 * runs BEFORE_STRUCTURE_CREATED interferers first. It skips rebuilding when memory reports the
 * configured version, unless force is set. Otherwise it parses the file, executes the statements
 * and resets the memory flags. It then runs AFTER_STRUCTURE_CREATED interferers and returns a
 * DatabaseState for the caller.
 */
package pl.norririo.framework.core_database.databaseCreator

import android.app.Application
import org.jetbrains.anko.db.transaction
import pl.norririo.framework.core.read.AssetsReader
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerMemory
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_database.main.TreespotDatabaseHelper
import pl.norririo.framework.core_database.read.TreespotParser
import pl.norririo.framework.core_database.updater.DatabaseFetchResult
import pl.norririo.framework.core_database.updater.state.DatabaseState

class SimpleDatabaseCreator(
        private val databaseConfiguration: DatabaseConfiguration,
        private val treespotDatabaseHelper: TreespotDatabaseHelper,
        application: Application
) : DatabaseCreator {

    private val memory = DatabaseManagerMemory(application)

    fun updateStructureFromAssets(
            fileName: String = databaseConfiguration.databaseStructureFile,
            force: Boolean = false
    ) : DatabaseState {
        executeInterferers(DatabaseInterferer.Type.BEFORE_STRUCTURE_CREATED)

        // On this skip path the AFTER interferers still run. dataReady reflects the stored flag,
        // so data from a previous run is not reloaded.
        if (
                !force &&
                memory.isLatestDatabaseStructure(databaseConfiguration.dataBaseName, databaseConfiguration.dataBaseVersion)
        ) {
            executeInterferers(DatabaseInterferer.Type.AFTER_STRUCTURE_CREATED)
            val isDataSaved = memory.isDatabaseDataSaved(databaseConfiguration.dataBaseName)
            return DatabaseState(structureReady = true, dataReady = isDataSaved)
        }

        // Assets come from DatabaseApplication.application, not from the application passed to the
        // constructor.
        val assetManager = DatabaseApplication.application.assets
        val json = AssetsReader(assetManager).read(fileName)
        return when (val result = TreespotParser.parseToStructure(json)) {
            is DatabaseFetchResult.SctructureFetchSuccess -> {
                saveStructure(result.structure)
                memory.setDatabaseStructureSaved(databaseConfiguration.dataBaseName, true)
                // New tables hold no data yet, so the data flag is cleared and lastModifiedTime is
                // reset to 0.
                memory.setDatabaseDataSaved(databaseConfiguration.dataBaseName, false)
                memory.setDatabaseVersion(databaseConfiguration.dataBaseName, databaseConfiguration.dataBaseVersion)
                memory.lastModifiedTime = 0

                executeInterferers(DatabaseInterferer.Type.AFTER_STRUCTURE_CREATED)
                DatabaseState(structureReady = true, dataReady = false)
            }
            is DatabaseFetchResult.Error -> {
                memory.setDatabaseStructureSaved(databaseConfiguration.dataBaseName, false)
                memory.setDatabaseDataSaved(databaseConfiguration.dataBaseName, false)
                DatabaseState(structureReady = false, dataReady = false)
            }
            else -> {
                // Any other parse result is treated as a programming error.
                throw IllegalStateException("Parse result has to be either StructureFetchSuccess or Error")
            }
        }
    }

    /**
     * Selects the configured interferers of one type and runs them in ascending sequence; sortBy
     * is stable, so equal sequences keep configuration order. Each one receives this creator.
     */
    private fun executeInterferers(type: DatabaseInterferer.Type) {
        val interferers = databaseConfiguration.databaseInterferers
                .filter { it.type == type }
                .toMutableList()

        if (interferers.size > 1) {
            interferers.sortBy { it.sequence }
        }

        interferers.forEach {
            it.interfer(this)
        }
    }

    /**
     * checkIfOnWorkerThread is called before writing. Statements run in list order inside one Anko
     * transaction, which is marked successful only if every execSQL completes, so a failing
     * statement leaves none committed.
     */
    override fun saveStructure(structure: List<String>) {
        treespotDatabaseHelper.apply {
            checkIfOnWorkerThread()
            writableDatabase.transaction {
                structure.forEach {
                    execSQL(it)
                }
            }
        }
    }

}
