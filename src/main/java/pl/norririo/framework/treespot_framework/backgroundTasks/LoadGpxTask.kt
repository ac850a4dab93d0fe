/*
 * Unpacks the GPX files bundled as assets, using a stored preference flag so later runs skip the
 * unpacking.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.gpx.GpxPreferences
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxHelper
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

class LoadGpxTask : BackgroundTask(
        TreespotTaskConstants.LOAD_GPX_FILES,
        canBeCancelled = true,
        showOnNotification = false
) {
    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        val gpxPreferences = GpxPreferences()
        // The flag is set only after unzipGpxAssets returns, so if unpacking throws, the flag
        // stays false and the next run tries again.
        if (!gpxPreferences.gpxLoaded) {
            GpxHelper.unzipGpxAssets(BaseTreespotApplication.application, "")
            gpxPreferences.gpxLoaded = true
        }
    }
}
