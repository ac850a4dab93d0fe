/*
 * Downloads the audio of every sound multimedia record into the audio file store and sends
 * throttled progress states. It then deletes every file in that store's directory that matches no
 * current sound record. The work runs only when Wi-Fi-only synchronization is off or the device is
 * on Wi-Fi. Files are named by multimedia id plus ".mp3", which ties together the existence check,
 * the save and the cleanup.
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
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.downloadingAudioTask
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.library.file_manager_library.FileLoader

class DownloadAudioTask : BackgroundTask(TreespotTaskConstants.DOWNLOAD_AUDIO_TASK, true, true, showOnNotification = true) {
    /**
     * Resolved lazily through Koin on first access, which happens inside doExecute.
     */
    private val synchronizationPreferences by BaseTreespotApplication.application.inject<SynchronizationPreferences>()

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // When Wi-Fi-only is set and there is no Wi-Fi, the task returns without calling receiver
        // or errorReceiver.
        if (synchronizationPreferences.synchronizeOverWifiOnly()){

            if (BaseTreespotApplication.application.isConnectedViaWiFi()) {
                downloadAudioMultimedias(receiver)
            }

        } else {
            downloadAudioMultimedias(receiver)
        }
    }

    private fun downloadAudioMultimedias(receiver: (TaskState) -> Unit) {
        val repository = MultimediaRepository()
        val builder = MultimediaSqlBuilder().withType()

        val multimediaList = repository.simpleGetAndConvertItems(builder.buildSql(false))

        val fileLoader = FileLoader.OnlineLoader(BaseTreespotApplication.application)
        val fileProvider = BaseTreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)

        val soundList = multimediaList.filter { it.type == MultimediaType.SOUND }

        var nextPercentageStep = -1

        soundList.forEachIndexed { index, multimedia ->

            val mediaUrl = "${TreespotDatabaseManager.baseUrl}/media/get/${multimedia.id}"
            val fileName = "${multimedia.id}.mp3"

            // Files that already exist are skipped, so a rerun fetches only the missing ones. A
            // failed load returning null saves nothing, and that file is retried on a later run.
            if (!fileProvider.exists(fileName)) {
                val file = fileLoader.load(mediaUrl)

                if (file != null) {
                    fileProvider.save(fileName, file)
                }
            }

            val progress = TaskState.calcProgress(index, soundList.size)

            // report progress only every few percent
            if (progress - nextPercentageStep >= 4 || nextPercentageStep == -1) {
                // nextPercentageStep holds the last reported progress. Its starting value of -1
                // forces a report for the first item. After that, a report goes out only once
                // progress has grown by at least 4. For example, values 0, 2, 4, 6, 8 report at 0,
                // 4 and 8.
                receiver.invoke(downloadingAudioTask.copy(progress = progress))
                nextPercentageStep = progress
            }

        }

        // These names must match fileName above, or newly downloaded files would be deleted. An
        // empty soundList sends no progress and empties the directory.
        val fileNames = soundList.map {
            "${it.id}.mp3"
        }

        // remove audio files that no longer belong to any sound multimedia
        File(fileProvider.getPath()).listFiles()?.toList().orEmpty().forEach { file ->
            if (!fileNames.contains(file.name)) {
                // Entries are deleted whatever their extension. A null listFiles result becomes an
                // empty list, so nothing is deleted.
                file.delete()
            }
        }
    }
}
