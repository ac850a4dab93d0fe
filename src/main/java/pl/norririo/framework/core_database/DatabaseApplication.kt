/*
 * Keeps the Application and database settings from a DatabaseInitializator in a process-wide
 * singleton. initialize must run before application or settings is read, or the getter throws
 * LibraryNotInitializedException.
 */
package pl.norririo.framework.core_database

import android.annotation.SuppressLint
import android.app.Application
import pl.norririo.framework.core.configuration.ModulesInitializator
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.exception.LibraryNotInitializedException

object DatabaseApplication :
    ModulesInitializator<DatabaseInitializator> {

    @SuppressLint("StaticFieldLeak")
    private var storedApplication: Application? = null

    private var storedSettings: AbstractDatabaseSettings? = null

    /**
     * A second call replaces both stored values. It returns the same object so the call can be
     * chained.
     */
    override fun initialize(initializator: DatabaseInitializator): DatabaseApplication {
        storedApplication = initializator.app
        storedSettings = initializator.databaseConfiguration
        return this
    }

    val application: Application get() = storedApplication ?: throw LibraryNotInitializedException()
    val settings: AbstractDatabaseSettings get() =
        storedSettings ?: throw LibraryNotInitializedException()
}
