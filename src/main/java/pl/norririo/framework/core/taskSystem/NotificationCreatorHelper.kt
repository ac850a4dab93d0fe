/*
 * Adds and removes action buttons on a notification builder owned by a foreground service, then
 * re-posts the notification under the given id. Each method first looks for an existing action
 * with the same localized title, so repeated calls leave at most one Cancel or Try again button.
 * The button intents carry control tasks in their extras, and the receiving service reads them on
 * its next start.
 */
package pl.norririo.framework.core.taskSystem

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import java.util.ConcurrentModificationException
import org.jetbrains.anko.notificationManager
import pl.norririo.framework.core.R
import pl.norririo.framework.core.extensions.putServiceTask

abstract class NotificationCreatorHelper {
    protected fun createCancelButton(
        service: LifecycleService,
        builder: NotificationCompat.Builder,
        intent: Intent,
        updateNotificationId: Int
    ) {
        // Buttons are matched by title text only, so this check depends on the title still
        // equalling the current cancel string.
        val notificationAlreadyHasCancelButton = builder.mActions.firstOrNull { it.title == service.getString(R.string.cancel) } != null
        if (notificationAlreadyHasCancelButton) {
            return
        }

        intent.putExtras(Bundle().putServiceTask(ServiceTaskConstants.CANCEL))
        intent.action = System.currentTimeMillis().toString()

        // Request code 1 here and 0 for the retry button keep the two pending intents apart, and
        // FLAG_UPDATE_CURRENT replaces the extras of any pending intent that matches.
        val pendingIntent = PendingIntent.getService(service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(NotificationCompat.Action(0, service.getString(R.string.cancel), pendingIntent))
        service.notificationManager.notify(updateNotificationId, builder.build())
    }

    protected fun removeCancelButton(
        service: LifecycleService,
        builder: NotificationCompat.Builder,
        intent: Intent,
        updateNotificationId: Int
    ) {
        val existingButton = builder.mActions.firstOrNull { it.title == service.getString(R.string.cancel) } ?: return
        try {
            builder.mActions.remove(existingButton)
            service.notificationManager.notify(updateNotificationId, builder.build())
        } catch (e: ConcurrentModificationException) {
            System.out.println("FAILED TO REMOVE CANCEL BUTTON")
            e.printStackTrace()
        }
    }

    protected fun createTryAgainButton(
        service: LifecycleService, tasks: List<BackgroundTask>,
        finishedTasks: List<BackgroundTask>,
        builder: NotificationCompat.Builder,
        intent: Intent,
        updateNotificationId: Int,
        extras: Bundle
    ) {
        val notificationAlreadyHasTryAgainButton = builder.mActions.firstOrNull { it.title == service.getString(R.string.try_again) } != null
        if (notificationAlreadyHasTryAgainButton) {
            return
        }

        // Extras are rebuilt for the retry: keys of tasks that already finished are dropped, each
        // unfinished task is written again, and RETRY is added on top.
        finishedTasks.map { it.serviceTask }.forEach { extras.remove(it.key) }
        tasks.map { it.serviceTask }.forEach { extras.putServiceTask(it) }
        extras.putServiceTask(ServiceTaskConstants.RETRY)

        intent.putExtras(extras)
        intent.action = "TEST"

        val pendingIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(NotificationCompat.Action(R.drawable.ic_error, service.getString(R.string.try_again), pendingIntent))
        service.notificationManager.notify(updateNotificationId, builder.build())
    }
}
