/*
 * Collects the app's standard background tasks in one list, created when the provider is
 * constructed. The database, GPX and router tasks share TreespotDatabaseManager, and its
 * currentDatabase is read once, at construction time.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.os.Bundle

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

class TreespotTaskProvider {

    val tasks: List<BackgroundTask> = listOf(
            DownloadDatabaseTask(
                TreespotTaskConstants.UPDATE_DATABASE_TASK,
                TreespotDatabaseManager
            ),
            DownloadPhotosTask(),
            DownloadPanoramaTask(),
            LoadGpxTask(),
            DownloadGpxTask(
                TreespotDatabaseManager,
                TreespotDatabaseManager.currentDatabase
            ),
            PageImageDownloadTask(),
            CreateRouterTask(
                TreespotDatabaseManager.currentDatabase
            ),
            DownloadAudioTask()
    )

    /**
     * The map download task is not in the list; a new one is created on each call from the given
     * bundle.
     */
    fun getDownloadMapTask(bundle: Bundle) = DownloadMapTask(bundle)
}
