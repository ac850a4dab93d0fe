/*
 * Base for background tasks that run only after the database has been updated. execute hands off
 * to BackgroundTask's own execution only when the manager's wasUpdated flag is set, and otherwise
 * returns without doing anything.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import java.io.IOException

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager

/**
 * Every constructor parameter except databaseManager is passed unchanged to BackgroundTask.
 * databaseManager is kept here as the gate for execute.
 */
abstract class AfterUpdateBackgroundTask(
    val databaseManager: AbstractDatabaseManager,
    serviceTask: ServiceTask,
    breakExecutionIfFails: Boolean = false,
    canBeCancelled: Boolean = true,
    showOnNotification: Boolean = true,
    needsInternetConnection: Boolean = false
) : BackgroundTask(
    serviceTask = serviceTask,
    breakExecutionIfFails = breakExecutionIfFails,
    canBeCancelled = canBeCancelled,
    showOnNotification = showOnNotification,
    needsInternetConnection = needsInternetConnection
) {
    @Throws(IOException::class)
    override fun execute(
        taskStateReceiver: (state: TaskState) -> Unit,
        errorReceiver: (ERROR: TaskServiceState.ERROR) -> Unit
    ) {
        // When wasUpdated is false, neither receiver is called, so callers get no state or error
        // for a skipped run.
        if (databaseManager.wasUpdated) {
            super.execute(taskStateReceiver, errorReceiver)
        }
    }
}
