/*
 * Runs background tasks as a foreground service and shows their progress in a single notification.
 * Each start puts the service in the foreground and lets the base class handle the intent. It then
 * acts on CANCEL or RETRY control tasks from the extras and subscribes to the task state stream,
 * copying each state into one lazily built notification builder. When unfinished tasks are marked
 * breakExecutionIfFails, a Try again button sends them back to this service; otherwise the service
 * stops and removes its notification. Subclasses supply the channel name, the notification id and
 * the builder factory.
 */
package pl.norririo.framework.core.taskSystem

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.notificationManager
import pl.norririo.framework.core.extensions.getServiceTaskWeight

abstract class NotificationExecuteBackgroundTaskService
    : ExecuteBackgroundTaskService() {

    // Holds the state subscription; assigning a new one disposes the old one, so repeated starts
    // do not stack listeners that each update the notification.
    private var taskDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    abstract val channelName: String

    abstract val notificationProvider: (String) -> NotificationCompat.Builder
    abstract val UPDATE_NOTIFICATION_ID: Int
    open val BACKGROUND_CHANNEL_ID = "backgroundChannelId"
    open val defaultErrorTask: TaskState = errorTask

    // Built once on first use, which is also when the channel is created; every progress update
    // and button change mutates this same builder.
    private val builder by lazy { prepareNotification(notificationProvider.invoke(createChannelId())) }
    // A new explicit intent to this same service class on every read, used as the base for the
    // button intents.
    private val thisIntent get() = Intent(this, this::class.java)

    private fun prepareNotification(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // Stops frequent progress updates from sounding or vibrating again after the first post.
        builder.setOnlyAlertOnce(true)
        // Android versions before O have no channels, so low priority and no sound are set on the
        // notification itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
            builder.setSound(null)
        }
        return builder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called first, so the service is in the foreground on every start, including cancel
        // requests.
        startForeground(UPDATE_NOTIFICATION_ID, builder.build())
        val superCommand = super.onStartCommand(intent, flags, startId)

        if (intent == null) {
            return superCommand
        }

        // The cancel button's intent carries CANCEL, so this path stops the work and removes the
        // notification, and START_NOT_STICKY keeps the system from restarting the service.
        if (intent.extras.getServiceTaskWeight(ServiceTaskConstants.CANCEL) > 0) {
            stopTaskService()
            notificationManager.cancel(UPDATE_NOTIFICATION_ID)
            return Service.START_NOT_STICKY
        }


//        Check if it's called after error and use retry task
        if (intent.extras.getServiceTaskWeight(ServiceTaskConstants.RETRY) > 0) {
            emitter.pushTaskState(TaskStateProvider.getRetryTask(this))
        }

        taskDisposable = emitter.emitter.subscribe { onTaskChanged(it, builder) }

        return superCommand
    }

    open fun onTaskChanged(task: TaskState, builder: NotificationCompat.Builder) {
        // States that should not appear in the bar leave the notification untouched.
        if (!task.showInProgressBar) {
            return
        }

        when {
            // Indeterminate states show an animated bar; otherwise progress is out of 100, so a
            // progress of 40 fills 40 percent.
            task.indeterminate -> builder.setProgress(1, 1, true)
            else -> builder.setProgress(100, task.progress, false)
        }

        if (task.showCancelButton) {
            createCancelButton(this, builder, thisIntent, UPDATE_NOTIFICATION_ID)
        } else {
            removeCancelButton(this, builder, thisIntent, UPDATE_NOTIFICATION_ID)
        }

        ServiceLogger.log("Updating message with ${task.message}")
        builder.setContentText(task.message)
        val currentNotification = builder.build()
        notificationManager.notify(UPDATE_NOTIFICATION_ID, currentNotification)
    }

    override fun onSomeTasksExecutedSuccessfully(
        unfinishedTasks: List<BackgroundTask>,
        finishedTasks: MutableList<BackgroundTask>,
        extras: Bundle
    ) {
        super.onSomeTasksExecutedSuccessfully(unfinishedTasks, finishedTasks, extras)

        // Retry is offered only if some unfinished task has breakExecutionIfFails; if no
        // unfinished task sets it, the service simply stops.
        val areNotCompletedTasksDependsOnOthersSuccess = unfinishedTasks.any { it.breakExecutionIfFails }

        if (areNotCompletedTasksDependsOnOthersSuccess) {
            ServiceLogger.log("Error. Creating retry button")
            createTryAgainButton(
                this,
                unfinishedTasks,
                finishedTasks,
                builder,
                thisIntent,
                UPDATE_NOTIFICATION_ID,
                extras
            )
        } else {
            stopTaskService()
        }
    }

    override fun onNoneTaskExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>, extras: Bundle) {
        super.onNoneTaskExecutedSuccessfully(unfinishedTasks, extras)

        val areNotCompletedTasksDependsOnOthersSuccess = unfinishedTasks.any { it.breakExecutionIfFails }

        if (areNotCompletedTasksDependsOnOthersSuccess) {
            ServiceLogger.log("Error. Creating retry button")
            // This is the same decision as above, but no task finished, so no keys are removed
            // from the extras.
            createTryAgainButton(
                this,
                unfinishedTasks,
                listOf(),
                builder,
                thisIntent,
                UPDATE_NOTIFICATION_ID,
                extras
            )
        } else {
            stopTaskService()
        }
    }

    @SuppressLint("NewApi")
    private fun createChannelId(): String {
        // The channel id is returned on every version because the builder factory needs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps the channel silent; re-creating an existing channel id does
            // not change its settings.
            val chan = NotificationChannel(BACKGROUND_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW)
            chan.setSound(null, null)
            chan.enableVibration(false)
            chan.enableLights(false)
            chan.lightColor = Color.BLUE
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(chan)
        }
        return BACKGROUND_CHANNEL_ID
    }

    override fun takeCareOfError(task: BackgroundTask, throwable: Throwable): Boolean {
        println("ERROR OCCURED IN SERVICE $throwable")
        // A missing connection gets its own state only for tasks that need the internet; any other
        // failure shows defaultErrorTask.
        if (throwable is NoInternetException && task.needsInternetConnection) {
            emitter.pushTaskState(TaskStateProvider.noInternetErrorTask(this))
        } else {
            emitter.pushTaskState(defaultErrorTask)
        }

        // The pushed state only changes what is shown; the return value comes from the base class.
        return super.takeCareOfError(task, throwable)
    }

    override fun stopTaskService() {
        super.stopTaskService()
        // Passing true removes the progress notification as the service leaves the foreground.
        stopForeground(true)
    }

    // The companion supplies the button helpers, shared by all instances of the service.
    companion object : NotificationCreatorHelper()
}
