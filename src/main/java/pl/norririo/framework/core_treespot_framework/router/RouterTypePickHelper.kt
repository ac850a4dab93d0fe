/*
 * Chooses the service task that creates the router and the global task that prepares it, based on
 * the router type in the application settings. The type is read once, so later changes to the
 * settings are not seen here.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

object RouterTypePickHelper {

    /**
     * Evaluated when this object is first used, so BaseTreespotApplication.settings must be ready
     * by then.
     */
    private val currentType  = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType

    /**
     * Re-evaluated on every read; NONE falls to else and throws.
     */
    val CREATE_ROUTER_TASK: ServiceTask get() = when(currentType){
        RouterType.GPX -> TreespotTaskConstants.CREATE_BASE_ROUTER_TASK
        RouterType.NAVIGATION -> TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK
        else -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }

    /**
     * This when has no else, so it must list every RouterType value, and NONE throws.
     */
    val PREAPARE_GLOBAL_ROUTER: Task get() = when(currentType){
        RouterType.NAVIGATION -> GlobalMapTasks.PREAPARE_GLOBAL_NAVIGATION_ROUTER
        RouterType.GPX -> GlobalMapTasks.PREAPARE_GLOBAL_GPX_ROUTER
        RouterType.NONE -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }

}
