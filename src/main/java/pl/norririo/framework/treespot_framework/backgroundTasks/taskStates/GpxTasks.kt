/*
 * Holds one shared task state for a GPX file download, created unfinished; its label is resolved
 * once, on first use.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks.taskStates

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R

val gpxTask = TaskState(
    BaseTreespotApplication.getString(R.string.downloading_gpx_file), finished = false
)
