/*
 * Registers a database interferer that runs after the database structure is created, tagged
 * planner_interferer_tag. beforeInterfer marks the tag as executed when the planner is already
 * recorded as created. doInterfer reads planner.json from assets, parses it into a structure and
 * saves it through the creator.
 */
package pl.norririo.framework.treespot_database.interferer

import pl.norririo.framework.core.read.AssetsReader
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.databaseCreator.DatabaseCreator
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_database.read.TreespotParser
import pl.norririo.framework.core_database.updater.DatabaseFetchResult
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

object PlannerInterferer : DatabaseInterferer(
    DatabaseInterferer.Type.AFTER_STRUCTURE_CREATED,
    "planner_interferer_tag",
    true
) {
    const val PLANNER_SQL_FILE_NAME = "planner.json"
    override fun beforeInterfer() {
        if (TreespotDatabaseManager.memory.isPlannerCreated) {
            // Records the tag as executed in the shared interferer memory.
            DatabaseInterferer.Memory.setExecuted(tag, true)
        }
    }

    override fun doInterfer(creator: DatabaseCreator) {
        AssetsReader(DatabaseApplication.application.assets)
            .read(PLANNER_SQL_FILE_NAME)
            .let {
                val result = TreespotParser.parseToStructure(it)
                // Any other fetch result is dropped, so nothing is saved and no error is raised.
                if (result is DatabaseFetchResult.SctructureFetchSuccess) {
                    creator.saveStructure(result.structure)
                }
            }
    }

}
