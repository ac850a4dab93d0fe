/*
 * Foreground service that runs the app's background tasks under a notification. start launches it
 * with the caller's bundle; loadTaskList then returns the provider's standard tasks followed by
 * one offline map download task, bounded by the app's map area and zoom range from
 * ApplicationSettings.
 */
package pl.norririo.treespot.ziemia_lubaczowska.service

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.treespot_framework.backgroundTasks.TreespotTaskProvider
import pl.norririo.treespot.ziemia_lubaczowska.ApplicationSettings
import pl.norririo.treespot.ziemia_lubaczowska.R

class BackgroundTaskService : NotificationExecuteBackgroundTaskService() {
    companion object {
        /**
         * Starts through ContextCompat.startForegroundService, which on newer Android versions
         * requires the service to enter the foreground promptly.
         */
        fun start(context: Context, bundle: Bundle) {
            ContextCompat.startForegroundService(
                context,
                IntentFactory.createWithBundle(
                    context, BackgroundTaskService::class.java, bundle
                )
            )
        }
    }

    override val channelName: String = "Aktualizacje"
    /**
     * Given a channel id, builds a notification styled with the primary color, the notification
     * icon and the launcher icon as large image.
     */
    override val notificationProvider: (String) -> NotificationCompat.Builder = {
        NotificationCompat
            .Builder(this, it)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setSmallIcon(R.drawable.notification_icon)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
    }

    override val UPDATE_NOTIFICATION_ID: Int
        get() = 1
    override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter

    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        val bounds = Bundle().apply {
            putParcelable("offlineMapsBounds", ApplicationSettings.offlineMapsBounds)
            putSerializable("minOfflineMapsZoom", ApplicationSettings.minOfflineMapsZoom)
            putSerializable("maxOfflineMapsZoom", ApplicationSettings.maxOfflineMapsZoom)
        }
        val taskProvider = TreespotTaskProvider()
        // The map download task is appended last, after all of the provider's standard tasks.
        return taskProvider.tasks + taskProvider.getDownloadMapTask(bounds)
    }
}
