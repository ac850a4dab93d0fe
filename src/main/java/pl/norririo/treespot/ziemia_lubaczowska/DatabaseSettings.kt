/*
 * Supplies the database layer with its configuration list, router settings, database manager and
 * an item-weight flag, all by overriding members of AbstractDatabaseSettings.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer

object DatabaseSettings : AbstractDatabaseSettings() {
    /**
     * A custom getter, so every read builds a new list holding one configuration, with database
     * version 40 and PlannerInterferer as its only interferer.
     */
    override val databaseConfigurations: List<DatabaseConfiguration>
        get() = listOf(
                DatabaseConfiguration(
                        dataBaseVersion = 40,
                        databaseInterferers = mutableListOf<DatabaseInterferer>(
                                PlannerInterferer
                        ),
                        apiBaseAddress = "http://regional-guide.example/"

                )


        )
    /**
     * Unlike the configuration list, these three values are set once when the object is
     * initialized.
     */
    override val routerSettings: AbstractRouterSettings = RouterSettings
    override val databaseManager: AbstractDatabaseManager = TreespotDatabaseManager
    override val itemWeightEnabled: Boolean = true
}
