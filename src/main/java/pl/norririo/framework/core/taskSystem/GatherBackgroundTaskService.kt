/*
 * Base for services that choose which BackgroundTask instances to run from the start intent's
 * extras; subclasses supply the full task list and the stop routine.
 */
package pl.norririo.framework.core.taskSystem

import android.os.Bundle
import androidx.lifecycle.LifecycleService
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.START_ALL

abstract class GatherBackgroundTaskService : LifecycleService() {

    protected abstract fun stopTaskService()

    protected abstract fun loadTaskList(extras: Bundle): List<BackgroundTask>

    /**
     * A positive START_ALL weight keeps the loaded list in its given order. Otherwise only tasks
     * with a positive weight remain, sorted ascending by weight, so with weights 3 and 1 the
     * weight-1 task runs first.
     */
    open fun pickTasks(extras: Bundle): List<BackgroundTask> {
        return (if (extras.getServiceTaskWeight(START_ALL) > 0)
            loadTaskList(extras)
        else
            loadTaskList(extras)
            .also {
                println("LOADED TASKS $it")
                println("EXTRAS $extras")
            }
            .filter { extras.getServiceTaskWeight(it.serviceTask) > 0 }
            .sortedWith(Comparator<BackgroundTask> { first, second ->
                extras.getServiceTaskWeight(first.serviceTask)
                    .compareTo(extras.getServiceTaskWeight(second.serviceTask))
            })
            .also { println("FILTERED $it") })
            .also { println("RESULT $it") }
    }
}
