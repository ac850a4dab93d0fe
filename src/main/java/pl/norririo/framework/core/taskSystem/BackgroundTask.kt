/*
 * Defines a unit of background work: subclasses implement doExecute, and execute wraps the
 * caller's receiver so each TaskState is given the task's notification and cancel flags before
 * delivery. The constructor flags also steer how the running service treats the task.
 */
package pl.norririo.framework.core.taskSystem

import java.io.IOException
import pl.norririo.framework.core.taskSystem.TaskServiceState.ERROR

abstract class BackgroundTask(val serviceTask: ServiceTask,
                              val breakExecutionIfFails: Boolean = false,
                              val canBeCancelled: Boolean = true,
                              val showOnNotification: Boolean = true,
                              val needsInternetConnection: Boolean = false) {

    @Throws(IOException::class)
    open fun execute(taskStateReceiver: (TaskState) -> Unit, errorReceiver: (ERROR) -> Unit = {}) {
        doExecute({ receiverInterferer(it, showOnNotification, taskStateReceiver) }, errorReceiver)
    }

    @Throws(IOException::class)
    abstract fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (ERROR) -> Unit)

    var isInterrupted: Boolean = false

    open fun doOnError(throwable: Throwable) {}

    /**
     * Sets the flags on the passed TaskState itself, then drops the state silently once
     * isInterrupted is true, so a stopped task's late progress is never forwarded.
     */
    private val receiverInterferer: (TaskState, Boolean, (TaskState) -> Unit) -> Unit = { taskState, showProgressBar, trueReceiver ->
        taskState.showInProgressBar = showProgressBar
        taskState.showCancelButton = canBeCancelled
        if (!isInterrupted) trueReceiver.invoke(taskState)
    }
}
