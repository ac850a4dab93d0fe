package pl.norririo.framework.treespot_framework.backgroundTasks.taskStates

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R

/**
 * Only state here passing indeterminate = true (no progress is reported while preparing); label
 * is fixed when the file's class first loads.
 */
val preparingRouterTask = TaskState(
    BaseTreespotApplication.getString(R.string.preparing_network_of_trials), indeterminate = true
)
/**
 * Pairs with preparingRouterTask; finished = true marks the router work as complete.
 */
val routerReadyTask = TaskState(
    BaseTreespotApplication.getString(R.string.network_of_trials_is_ready), finished = true
)
