/*
 * Downloads OpenStreetMap tiles for an area chosen by the caller. The bounds and zoom range come
 * from the Bundle, and OsmOfflineMapsUpdater turns them into a list of tile URLs. Each URL is
 * fetched in order while progress is sent as copies of downloadingOfflineMapsTask.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.os.Bundle
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.downloadingOfflineMapsTask

class DownloadMapTask(private val extras: Bundle) :
    BackgroundTask(TreespotTaskConstants.DOWNLOAD_MAP_TASK, needsInternetConnection = true, breakExecutionIfFails = true, showOnNotification = true) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // Throws if the extras hold no LatLngBounds under this key; a missing zoom key reads as 0
        // through Bundle.getInt.
        val offlineMapsBounds = extras["offlineMapsBounds"] as LatLngBounds
        val minZoom = extras.getInt("minOfflineMapsZoom")
        val maxZoom = extras.getInt("maxOfflineMapsZoom")
        val updater = OsmOfflineMapsUpdater(
            "http://%s.tile.openstreetmap.org/%d/%d/%d.png",
            "Mapnik",
            offlineMapsBounds,
            minZoom,
            maxZoom
        )
        val list = updater.mapTileUrlList
        var progress = -1
        list.forEachIndexed { index, url ->
            var currentProgress = TaskState.calcProgress(index, list.size)
            // report progress only when it has grown by at least 4 since the last report
            if (currentProgress - progress < 4 && progress != -1) {
                // Keeping the last reported value makes the threshold relative to the last report:
                // for example, after 0 is reported, 2 is kept as 0, and then 4 is reported.
                currentProgress = progress
            } else {
                receiver.invoke(downloadingOfflineMapsTask.copy(progress = currentProgress))
            }
            // A failed tile is only logged, so the remaining tiles are still tried.
            try {
                updater.download(url)
            } catch (e: Exception) {
                e.printStackTrace()
                println("Map downloading stopped")
            }
            progress = currentProgress
        }
    }
}
