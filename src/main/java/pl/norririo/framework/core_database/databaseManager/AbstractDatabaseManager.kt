/*
 * Keeps one local database, chosen by a remembered group id, and refreshes it from a REST API
 * through Retrofit. initialize must run first: it stores the application and configurations and
 * picks the configuration whose groupdId equals the stored group id. createDatabase, or the first
 * read of currentDatabase, then builds a ControlledDatabase from a copy of that configuration
 * whose file name carries a "1" suffix. updateFromApi reports progress through the task callback
 * and fetches the remote update time. Only when the subclass's compareTime returns true does it
 * download the data, save it, set the completion flags, store the time and call
 * notifyDatabaseUpdated.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application

import pl.norririo.framework.core.configuration.ModulesInitializator
import pl.norririo.framework.core.extensions.executeAsResponseModel
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.updater.TreespotDatabaseUpdater
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.library.state.ResponseModel

import retrofit2.Call
import retrofit2.Retrofit

abstract class AbstractDatabaseManager: ModulesInitializator<DatabaseManagerInitializator> {

    /**
     * Lazy because application is lateinit and only assigned in initialize; initialize sets
     * application before its first use of memory.
     */
    val memory by lazy { DatabaseManagerMemory(application) }

    /**
     * Indexes the list by group id minus one, so it assumes list positions follow group ids
     * starting at 1: group 2 reads the second entry. It is computed once, so a later
     * switchDatabaseGroup does not change it on this instance.
     */
    val baseUrl by lazy { configurations[memory.currentGroupId - 1].apiBaseAddress }

    private lateinit var foundDatabase: DatabaseConfiguration

    lateinit var configurations: List<DatabaseConfiguration>

    lateinit var application: Application

    /**
     * Set to true only by setCompletedState, after a downloaded update has been saved.
     */
    var wasUpdated = false

    /**
     * A true result is what starts the data download in updateDatabase, and it is also the value
     * updateFromApi returns.
     */
    abstract fun compareTime(timeModel: UpdateTimeModel): Boolean
    abstract fun notifyDatabaseUpdated()
    abstract fun fetchUpdateTime(retrofit: Retrofit): Call<UpdateTimeModel>
    abstract fun fetchData(retrofit: Retrofit): Call<List<UpdateModel>>
    abstract fun saveUpdateTime(timeModel: UpdateTimeModel)


    /**
     * Cache filled by createDatabase or by the first read of currentDatabase.
     */
    private var nullableCurrentDatabase: ControlledDatabase? = null

    override fun initialize(initializator: DatabaseManagerInitializator): AbstractDatabaseManager {

        application = initializator.app

        configurations = initializator.databaseConfigurations

        val foundConfiguration = configurations.firstOrNull { it.groupdId == memory.currentGroupId }

        // Fails fast when no configuration carries the stored group id, for example after
        // switchDatabaseGroup stored an id missing from the list.
        if (foundConfiguration === null) throw RuntimeException("Inconsistent in database configurations (check DatabaseConfiguration list from TreespotApplication)")

        foundDatabase = foundConfiguration

        return this

    }

    /**
     * Always builds a new ControlledDatabase and replaces any cached one.
     */
    fun createDatabase() {
        nullableCurrentDatabase = prepareDatabase(foundDatabase)
    }

    private fun prepareDatabase(foundDatabase: DatabaseConfiguration): ControlledDatabase {
        return createDatabase(
                foundDatabase.copy(dataBaseName = foundDatabase.dataBaseName.addSufixToName("1")))
    }

    private fun createDatabase(foundConfiguration: DatabaseConfiguration) =

            ControlledDatabase(
                    foundConfiguration,
                    this,
                    application)

    /**
     * Strips ".db", appends the suffix and adds ".db" back: "app.db" with "1" gives "app1.db", and
     * "app" gives "app1.db" too.
     */
    private fun String.addSufixToName(sufix: String): String {
        var name = this
        if (name.endsWith(".db", ignoreCase = false)) name = name.replace(".db", "")
        return name.plus(sufix).plus(".db")
    }


    /**
     * Builds and caches the database on first access, so callers never see null.
     */
    val currentDatabase: ControlledDatabase get() {
        return nullableCurrentDatabase ?:  prepareDatabase(foundDatabase).also { nullableCurrentDatabase = it }
    }

    /**
     * Creating the Saver builds the database even when no update turns out to be needed. The
     * result is false while the time call is still in progress, and a failed call rethrows its
     * error to the caller.
     */
    fun updateFromApi(taskReceiver: (task: TaskState) -> Unit, retrofit: Retrofit): Boolean {

        taskReceiver(TreespotDatabaseUpdater.updateCheckTask)

        val saver = Saver(currentDatabase)

        return fetchUpdateTime(retrofit).executeAsResponseModel().let {

            when (it) {
                is ResponseModel.InProgress -> false
                is ResponseModel.Success -> updateDatabase(taskReceiver, it.data, saver, retrofit)
                is ResponseModel.Failure -> throw it.error
            }
        }
    }

    private fun updateDatabase(taskReceiver: (task: TaskState) -> Unit, data: UpdateTimeModel, saver: Saver, retrofit: Retrofit): Boolean {

        // also returns compareTime's result whatever happens in the download branch, so true is
        // returned even if the data call is still in progress.
        return compareTime(data).also { timeChanged ->

            if (timeChanged) {

                taskReceiver(TreespotDatabaseUpdater.downloadTask)
                fetchData(retrofit).executeAsResponseModel().let { responseModel ->
                    when (responseModel) {
                        is ResponseModel.Success -> {
                            taskReceiver.let { receiver ->
                                @Suppress("NAME_SHADOWING")
                                val responseModel = responseModel

                                saver.saveData(responseModel.data, true, receiver)
                            }

                            // Runs only after saveData returns, so if saving throws, the new
                            // update time is not stored.
                            saveUpdateTime(data)
                            setCompletedState()
                            notifyDatabaseUpdated()
                        }
                        is ResponseModel.Failure -> throw responseModel.error
                        is ResponseModel.InProgress -> Unit
                    }
                }
            } else {

                taskReceiver(TreespotDatabaseUpdater.updateNotNeededTask)
            }
        }
    }

    /**
     * Marks both the data and the structure as saved under the database's file name and sets the
     * success state.
     */
    private fun setCompletedState() {

        memory.setDatabaseDataSaved(currentDatabase.databaseConfiguration.dataBaseName, true)
        memory.setDatabaseStructureSaved(currentDatabase.databaseConfiguration.dataBaseName, true)
        currentDatabase.setDatabaseState(TreespotDatabaseUpdater.successState)
        wasUpdated = true
    }

    /**
     * Only stores the id. initialize reads it, but the baseUrl already computed and the cached
     * database keep the old group.
     */
    fun switchDatabaseGroup(groupId: Int) {
        memory.currentGroupId = groupId
    }

    /**
     * Reads the general last-modified timestamp kept in memory.
     */
    val lastUpdateTime get() =
        memory.lastModifiedTime

}
