/*
 * Refreshes the stored GPX track of every trip item after an update. Trip items and their modify
 * date are read from the database. For each trip, the file is downloaded by id and modify date,
 * and the files that GpxFileManager picks out for that id are logged and deleted. Progress goes to
 * the receiver as copies of the gpxTask state, throttled so that not every trip gives a report.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_treespot_framework.gpx.GpxDownloader
import pl.norririo.framework.core_treespot_framework.gpx.GpxFileManager
import pl.norririo.framework.core_treespot_framework.gpx.GpxLogger
import pl.norririo.framework.core_treespot_framework.tasks.AfterUpdateBackgroundTask
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.gpxTask
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues.dateModify
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class DownloadGpxTask(
    databaseManager: AbstractDatabaseManager,
    val database: ControlledDatabase,
) :
    AfterUpdateBackgroundTask(databaseManager, TreespotTaskConstants.DOWNLOAD_GPX_TASK, false, false, showOnNotification = true) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val sql = ItemSqlBuilder()
            .filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
            .withDateModify()
            .buildSql()
        // Trips are filtered by type in SQL and carry dateModify, which the download call below
        // needs.
        val tripsList =
            ItemRepository(SimpleItemConverter()).simpleGetAndConvertItems(sql)

        val gpxFileManager = GpxFileManager()
        // The value -1 means nothing has been reported yet, so the first trip always gives a
        // report; after that it holds the last reported value.
        var progress = -1
        tripsList.forEachIndexed { index, item ->
            val currentProgress = TaskState.calcProgress(index, tripsList.size)
            // Download happens before old files are removed, so the fresh file is listed and kept
            // while the older ones of this trip are removed.
            GpxDownloader.download(item.id, item.dateModify)
            // Files are deleted one by one and the result of delete is not checked, so a file that
            // cannot be removed stays and the loop goes on.
            gpxFileManager.findFilesToRemove(gpxFileManager.getGpxFiles(gpxFileManager.gpxDirectory), item.id).forEach {
                GpxLogger.logRemovingFile(it)
                it.delete()
            }
            // report progress only when it has grown by at least 4 since the last report
            if (currentProgress - progress >= 4 || progress == -1) {
                receiver.invoke(gpxTask.copy(progress = currentProgress))
                progress = currentProgress
            }
        }
    }
}
