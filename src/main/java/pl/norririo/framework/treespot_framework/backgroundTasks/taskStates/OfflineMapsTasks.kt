/*
 * Holds two shared task states, one for offline map downloads and one for elevation data
 * downloads, both created unfinished, with labels read from application resources when first used.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks.taskStates

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R

val downloadingOfflineMapsTask = TaskState(
    BaseTreespotApplication.application.getString(R.string.download_maps),
    finished = false
)
val downloadingElevationDataTask = TaskState(
    BaseTreespotApplication.application.getString(R.string.downloading_elevation_data),
    finished = false
)
