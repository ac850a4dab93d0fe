/*
 * Runs a database refresh as a background task: each doExecute builds a Retrofit client from the
 * manager's base URL and passes it, with the progress receiver, to the manager's API update.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit

class DownloadDatabaseTask(
    serviceTask: ServiceTask,
    val databaseManager: AbstractDatabaseManager
) : BackgroundTask(
    serviceTask,
    true,
    false,
    true,
    true
) {

    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // The client is created on every run, so a changed baseUrl is picked up by the next
        // execution.
        val retrofit = createDefaultRetrofit(databaseManager.baseUrl)
        databaseManager.updateFromApi(receiver, retrofit)
    }
}
