/*
 * Carries the Application and the database settings that DatabaseApplication.initialize copies
 * into its own fields.
 */
package pl.norririo.framework.core_database

import android.app.Application
import pl.norririo.framework.core.configuration.Initializator
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings

class DatabaseInitializator(app: Application, val databaseConfiguration: AbstractDatabaseSettings) :
    Initializator(app)
