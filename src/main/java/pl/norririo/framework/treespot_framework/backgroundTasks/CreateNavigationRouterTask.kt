/*
 * Builds the navigation router once the database reports its data as ready. It sends a preparing
 * state, loads the router ingredients through a repository, and passes them to the
 * application-wide controlled router. It then sends the ready state. Because the build blocks, the
 * ready state is only sent after the router exists.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.preparingRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask
import pl.norririo.framework.treespot_framework.repository.RouterRepository

class CreateNavigationRouterTask(val database: ControlledDatabase) : BackgroundTask(TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK) {

    /**
     * Both receiver calls happen on the caller's thread. The blocking build between them keeps
     * them in this order. If the build throws, routerReadyTask is never sent.
     */
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        receiver.invoke(preparingRouterTask)

        createNavigationRouter(RouterRepository())

        receiver.invoke(routerReadyTask)
    }

    private fun createNavigationRouter(routerRepository: RouterRepository) {
        // subscribeOn moves the upstream work to the computation scheduler, but blockingFirst
        // still holds the calling thread until the first value arrives. Only the first dataReady
        // emission triggers a build. If dataReady completes without emitting, blockingFirst throws
        // NoSuchElementException.
        val result = database.dataReady
                .subscribeOn(Schedulers.computation())
                .flatMapSingle {
                    routerRepository.loadRouterIngredients()
                }
                .map {
                    BaseTreespotApplication.controlledRouter.createNavigationRouter(it)
                }
                .blockingFirst()

        println("RESULT")
    }

}
