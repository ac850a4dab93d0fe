/*
 * Service state is working with its task list, idle, or failed with a failure, an error code
 * defaulting to -1, and extra attributes.
 */
package pl.norririo.framework.core.taskSystem

import pl.norririo.framework.core.error.RequestFailure

sealed class TaskServiceState {
    class WORKING(val tasks: List<ServiceTask>) : TaskServiceState()
    object IDLE : TaskServiceState()

    class ERROR(
        val requestFailure: RequestFailure,
        val errorCode: Int = -1,
        val customAttributes: HashMap<String, Any> = HashMap()
    ) :
        TaskServiceState()
}
