/*
 * Downloads gallery photos, category icons and category markers through the application's image
 * manager, one blocking request at a time, and reports progress as copies of downloadingPhotoTask.
 * doExecute first checks the wifi-only synchronization preference and then hands off to
 * downloadPhotos. downloadPhotos runs three queries, sums their sizes into one total and walks the
 * lists in order: photos, then icons, then markers. A single shared threshold value throttles
 * progress reports across all three loops, so the reported percentage keeps rising from one list
 * to the next instead of starting over.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import org.koin.android.ext.android.inject

import pl.norririo.framework.core.extensions.isConnectedViaWiFi
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.backgroundTask.downloadingPhotoTask
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.repository.CategoryRepository
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository

class DownloadPhotosTask : BackgroundTask(
        TreespotTaskConstants.DOWNLOAD_PICTURES_TASK,
        canBeCancelled = true,
        showOnNotification = true
) {
    /**
     * Injected lazily through Koin from the application, so it is resolved on first use inside
     * doExecute.
     */
    private val synchronizationPreferences: SynchronizationPreferences by BaseTreespotApplication.application.inject()

    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // With wifi-only enabled and no WiFi connection, the task returns without downloading or
        // reporting anything, and errorReceiver is not called.
        if (synchronizationPreferences.synchronizeOverWifiOnly()) {
            if (BaseTreespotApplication.application.isConnectedViaWiFi()) {
                downloadPhotos(receiver)
            }
        } else {
            downloadPhotos(receiver)
        }
    }

    /**
     * Only IMAGE entries are kept, so other multimedia types are neither downloaded nor counted in
     * the total.
     */
    private fun getPhotoList(): List<Multimedia> {
        return MultimediaRepository()
            .simpleGetAndConvertItems(
                MultimediaSqlBuilder()
                .withType()
                .buildSql(false))
            .filter { it.type == MultimediaType.IMAGE }
    }

    /**
     * Keeps only categories whose icon flag is true.
     */
    private fun getCategoryList()  =
            CategoryRepository()
                .simpleGetAndConvertItems(
                    CategorySqlBuilder()
                    .withIcon()
                    .buildSql()
                )
                .filter {
                    it.icon
                }

    /**
     * Keeps only categories whose marker flag is true.
     */
    private fun getCategoryMarkers() =
            CategoryRepository()
                .simpleGetAndConvertItems(
                    CategorySqlBuilder()
                    .withName()
                    .withMarker()
                    .buildSql()
                )
                .filter {
                    it.marker
                }

    private fun downloadPhotos(receiver: (TaskState) -> Unit){
        val photoList = getPhotoList()
        val categoryIconsList = getCategoryList()
        val categoryMarkers = getCategoryMarkers()

        // One denominator shared by all three loops; for example, 10 photos, 3 icons and 2 markers
        // give 15, and the first icon is then counted as item 10 of 15.
        val overallSize = photoList.size + categoryIconsList.size + categoryMarkers.size
        val imageManager = BaseTreespotApplication.imageManager
        var photoOrdinalNumber = 0
        var categoryIconNumber = 0
        var categoryMarkerNumber = 0
        // progress is reported in steps of at least 4 percent
        var old = -1
        // blockingGet holds the calling thread until each download completes, so items are fetched
        // strictly one after another.
        for (item in photoList) {
            imageManager.downloadOnly(
                UrlProvider.getItemPictureUrl(
                    item.id,
                    BaseTreespotApplication.settings.defaultPhotoSize
                )
            ).blockingGet()
            // Uses the zero-based index of the item just downloaded, before photoOrdinalNumber is
            // incremented.
            val progress = TaskState.calcProgress(photoOrdinalNumber, overallSize)
            // Since old starts at -1, the first item always reports; after a report of 0, values 1
            // to 3 are skipped and 4 is reported.
            if (progress - old >= 4 || old == -1) {
                old = progress
                receiver.invoke(downloadingPhotoTask.copy(progress = progress))
            }
            photoOrdinalNumber++
        }
        for (item in categoryIconsList) {
            imageManager.downloadOnly(
                UrlProvider.getCategoryIconUrl(
                    item.id,
                    BaseTreespotApplication.settings.defaultCategoryIconSize
                )
            ).blockingGet()
            // Offset by photoList.size so icon progress continues on from where the photos ended.
            val progress = TaskState.calcProgress(photoList.size + categoryIconNumber, overallSize)
            if (progress - old >= 4 || old == -1) {
                old = progress
                receiver.invoke(downloadingPhotoTask.copy(progress = progress))
            }
            categoryIconNumber++
        }
        for (item in categoryMarkers) {
            imageManager.downloadOnly(
                UrlProvider.getCategoryMarkerUrl(
                    item.id,
                    BaseTreespotApplication.settings.defaultMarkerIconSize
                )
            ).blockingGet()
            // Offset by both earlier list sizes so marker progress follows the icons.
            val progress = TaskState.calcProgress(photoList.size+ categoryIconsList.size + categoryMarkerNumber, overallSize)
            if (progress - old >= 4 || old == -1) {
                old = progress
                receiver.invoke(downloadingPhotoTask.copy(progress = progress))
            }
            categoryMarkerNumber++
        }
    }
}
