/*
 * Carries the application and the list of database configurations that
 * AbstractDatabaseManager.initialize reads.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application

import pl.norririo.framework.core.configuration.Initializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration

class DatabaseManagerInitializator(

        app: Application,
        val databaseConfigurations: List<DatabaseConfiguration>
)

: Initializator(app)
