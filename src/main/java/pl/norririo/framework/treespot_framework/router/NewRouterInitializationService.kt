/*
 * Runs router construction as an Android background-task service. defaultStart puts the router
 * task key into a bundle and starts the service. loadTaskList returns the basic-router task
 * followed by the navigation-router task. Both use the database that is current when the list is
 * built. Task events go through the shared RouterTaskEmitter.
 */
package pl.norririo.framework.treespot_framework.router

import android.os.Bundle
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.backgroundTasks.CreateNavigationRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.CreateRouterTask

class NewRouterInitializationService : ExecuteBackgroundTaskService() {
    override val emitter: TaskEmitter = RouterTaskEmitter

    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        return listOf(
                CreateRouterTask(TreespotDatabaseManager.currentDatabase),
                CreateNavigationRouterTask(TreespotDatabaseManager.currentDatabase))
    }

    override fun stopTaskService() {
        stopSelf()
    }

    companion object {
        /**
         * Uses the application context, so it can be called from listeners that have no activity.
         */
        fun defaultStart() {
            val bundle = Bundle()
            bundle.putServiceTask(RouterTypePickHelper.CREATE_ROUTER_TASK)
            val application = BaseTreespotApplication.application
            application.startService(IntentFactory.createWithBundle(application, NewRouterInitializationService::class.java, bundle))
        }
    }
}
