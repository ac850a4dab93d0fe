/*
 * Gives each test its own writable copy of the stub content data and a ContentServer over it,
 * started in before() and stopped in after(), and drives the app's BackgroundTaskService through
 * Robolectric until the service's state leaves WORKING. The update helpers first wait for the
 * application's recreation job, so the database the app opens at start exists before the update
 * task touches it. Tests edit files under data between calls, and the server reads that folder, so
 * their edits apply to the next update.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import android.app.Service
import android.content.Intent
import android.os.Bundle
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.norririo.contentserver.ContentServer
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.treespot.ziemia_lubaczowska.service.BackgroundTaskService

/**
 * The content server's stand-in for a test: a copy of stubs/content-data in [data] (add rows to its
 * CSVs before [updateDatabase]), served by [server] as this JVM's http proxy until the test ends.
 */
class ContentStandIn : ExternalResource() {
    /**
     * Used by hand rather than as a rule, so before() must call create() before newFolder(), and
     * after() deletes it.
     */
    private val temp = TemporaryFolder()
    /**
     * Captured when the rule is constructed, before the server starts, so after() can put back the
     * values the JVM had; a null value means the property was unset.
     */
    private val savedProxy = listOf("http.proxyHost", "http.proxyPort").associateWith { System.getProperty(it) }

    lateinit var data: File
        private set
    lateinit var server: ContentServer
        private set

    override fun before() {
        temp.create()
        data = temp.newFolder("data")
        // The relative path resolves against the working directory, so the tests must run from the
        // folder that holds stubs.
        File("stubs/content-data").copyRecursively(data)
        server = ContentServer.startAsProxy(data)
    }

    override fun after() {
        server.stop()
        // System.setProperty rejects a null value, so a property that was unset is cleared
        // instead.
        savedProxy.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        temp.delete()
    }

    /**
     * Runs the app's database update as the splash has it run: BackgroundTaskService with the update
     * task's weight (DownloadDatabaseTask through TreespotDatabaseManager and the Saver); returns the
     * state the service ends in, IDLE or ERROR.
     */
    fun updateDatabase(): TaskServiceState {
        // A null job means there is nothing to wait for.
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        return runService(Bundle().putServiceTask(TreespotTaskConstants.UPDATE_DATABASE_TASK))
    }

    /** Starts [service] with the tasks in [extras], as the app starts it, and returns the state it ends in, IDLE or ERROR. */
    fun runService(extras: Bundle, service: Class<out Service> = BackgroundTaskService::class.java,
                   emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter): TaskServiceState {
        Robolectric.buildService(service, Intent(RuntimeEnvironment.getApplication(), service).putExtras(extras))
                .create().startCommand(0, 1)
        // Any state other than WORKING ends the wait; if none comes within 60 s, timeout makes
        // blockingFirst throw.
        return emitter.observeServiceState.filter { it !is TaskServiceState.WORKING }
                .timeout(60, TimeUnit.SECONDS).blockingFirst()
    }

    /** The app's database afresh from the assets, as on a first run, then [updateDatabase]. */
    fun updateFreshDatabase(): TaskServiceState {
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        TestDatabase.forgetEarlierDatabases()
        TestDatabase.onWorker { TreespotDatabaseManager.createDatabase() }
        return updateDatabase()
    }
}
