/*
 * Declares one suspending call that streams service states to a listener.
 */
package pl.norririo.framework.core.taskSystem

interface TaskServiceObserver {
    suspend fun observeService(serviceListener: (TaskServiceState) -> Unit)
}
