/*
 * Builds the app database in a Robolectric test the way the application does on first start. It
 * waits for the app's own build, sets up the database and manager settings for version 40, and
 * clears remembered flags. It then creates the database and saves the given tables on a worker
 * thread. forgetEarlierDatabases must run before createDatabase, and every write must go through
 * onWorker.
 */
package pl.norririo.framework.treespot_framework

import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.DatabaseInitializator
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer

/** The app's database built from the assets as on first start, then fed with the given tables by the Saver. */
object TestDatabase {

    /**
     * Each UpdateModel replaces the rows of its table after the asset build. The two flags feed
     * the database settings.
     */
    fun start(vararg tables: UpdateModel, itemWeightEnabled: Boolean = true, publicAppEnabled: Boolean = true): ControlledDatabase {
        // App builds its own database in the background: wait, or both write the same file
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        val app = RuntimeEnvironment.getApplication()
        // the entities' comparators read their labels from the application
        BaseTreespotApplication.application = app
        // A single configuration at version 40 with the PlannerInterferer, which adds the planner
        // table. The same list goes to both initializers so that they agree.
        val configurations = listOf(DatabaseConfiguration(dataBaseVersion = 40,
                apiBaseAddress = "http://regional-guide.example/", databaseInterferers = listOf(PlannerInterferer)))
        DatabaseApplication.initialize(DatabaseInitializator(app, object : AbstractDatabaseSettings() {
            override val databaseManager = TreespotDatabaseManager
            override val databaseConfigurations = configurations
            override val itemWeightEnabled = itemWeightEnabled
            override val publicAppEnabled = publicAppEnabled
            override val routerSettings = object : AbstractRouterSettings() {
                override val segmentColorParamId = 10
                override val routerType = RouterType.GPX
            }
        }))
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(app, configurations))
        // Runs before createDatabase so that flags left by earlier tests cannot make this build
        // skip steps.
        forgetEarlierDatabases()
        return onWorker {
            // Creation and saving run together on one worker, so the returned database already
            // holds the given tables.
            TreespotDatabaseManager.createDatabase()
            TreespotDatabaseManager.currentDatabase.also { Saver(it).saveData(tables.toList()) }
        }
    }

    /**
     * The database managers are process-wide objects that outlive a test's App: earlier tests must not
     * leave their flags behind (a later database would otherwise skip its planner table).
     */
    fun forgetEarlierDatabases() {
        // commit writes synchronously, so the flags are gone before the next build reads them.
        TreespotDatabaseManager.memory.prefs.edit().clear().commit()
        DatabaseInterferer.Memory.preferences.edit().clear().commit()
    }

    /** Database writes are refused on the main thread. */
    fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()
}
