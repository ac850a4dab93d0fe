/*
 * Stores a full-size picture for every panorama multimedia record and prunes the panorama
 * directory. All multimedia rows are read, and the PANORAMA ones are fetched online unless a file
 * named after the id already exists. Afterwards, any file in that directory not named after a
 * current panorama is deleted. doExecute first checks the Wi-Fi-only synchronization preference,
 * and progress is reported to the receiver as the loop goes.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import java.io.File
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.extensions.isConnectedViaWiFi
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.downloadingAudioTask
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.library.file_manager_library.FileLoader

class DownloadPanoramaTask :
    BackgroundTask(TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK, needsInternetConnection = true, breakExecutionIfFails = true, showOnNotification = true) {
    /**
     * Resolved lazily from the application's Koin container on first use, in doExecute.
     */
    private val synchronizationPreferences: SynchronizationPreferences by BaseTreespotApplication.application.inject()

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // With the Wi-Fi-only preference on and no Wi-Fi, the task returns without downloading,
        // reporting or removing anything.
        if (synchronizationPreferences.synchronizeOverWifiOnly()) {
            if (BaseTreespotApplication.application.isConnectedViaWiFi()) {
                downloadPanoramas(receiver)
            }
        } else {
            downloadPanoramas(receiver)
        }

    }

    private fun downloadPanoramas(receiver: (TaskState) -> Unit) {
        val repository = MultimediaRepository()
        val sql = MultimediaSqlBuilder().withType().buildSql(false)
        val multimediaList =
            repository.simpleGetAndConvertItems(sql)

        val loader = FileLoader.OnlineLoader(BaseTreespotApplication.application)
        val fileProvider = BaseTreespotApplication.fileSettings.getFileProvider(FileType.PANORAMA)

        // Only PANORAMA records are kept here, and the names built from them also decide which
        // files survive the cleanup below.
        val panoramas = multimediaList.filter { it.type == MultimediaType.PANORAMA }
        var progress = -1
        panoramas.forEachIndexed { index, multimedia ->
            val url = UrlProvider.getItemPictureUrl(multimedia.id, ImageSize.XXLARGE)
            val name = "${multimedia.id}.jpg"

            // Existing files are never downloaded again; if load returns null, nothing is saved
            // and the file is tried again on the next run.
            if (!fileProvider.exists(name)) {
                loader.load(url)?.run {
                    fileProvider.save(
                        name,
                        this
                    )
                }
            }
            val currentProgress = TaskState.calcProgress(index, panoramas.size)
            // report progress only when it has grown by at least 4 since the last report
            if (currentProgress - progress >= 4 || progress == -1) {
                receiver.invoke(downloadingAudioTask.copy(progress = currentProgress))
                progress = currentProgress
            }
        }

        // remove stored files that no longer belong to any panorama
        val allNames = panoramas.map { "${it.id}.jpg" }
        // listFiles gives null when the path is not a readable directory, which becomes an empty
        // list, so nothing is deleted.
        val filesToRemove = File(fileProvider.getPath()).listFiles()?.toList() ?: emptyList()
        filesToRemove.forEach {
            // With no panoramas at all, every file in the directory is removed.
            if (!allNames.contains(it.name)) {
                it.delete()
            }
        }
    }
}
