/*
 * Tests NotificationExecuteBackgroundTaskService through a small subclass. It checks how a
 * TaskState updates a notification builder, how the cancel action stops a run, and how a task that
 * needs the internet is stopped with a try again action. It also checks how TaskEmitter delivers
 * service states to a coroutine. Work blocks on latches so a test can act while a task is mid-run.
 * waitForTheRun then joins the service coroutine's child jobs.
 */
package pl.norririo.framework.core.taskSystem

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import io.reactivex.observers.TestObserver
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeout
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.R
import pl.norririo.framework.core.extensions.putServiceTask

@RunWith(RobolectricTestRunner::class)
class TaskNotificationTest {

    /**
     * The tests look up notification id 5, set below, through the notification manager shadow.
     */
    class Service : NotificationExecuteBackgroundTaskService() {
        override val emitter = object : TaskEmitter() {}
        /**
         * Ignores the extras and returns the list the test stored in tasks.
         */
        override fun loadTaskList(extras: Bundle) = tasks
        companion object { var tasks: List<BackgroundTask> = emptyList() }
        override val channelName = "Updates"
        override val notificationProvider: (String) -> NotificationCompat.Builder = { NotificationCompat.Builder(this, it) }
        override val UPDATE_NOTIFICATION_ID = 5
    }

    /**
     * A parcelable ServiceTask that writes only its key.
     */
    private class Key(override val key: String) : ServiceTask {
        override val type = TaskType.GENERAL
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(key)
    }

    /** Reports 10%, then waits for [release] before reporting 50%. */
    private class Work(key: String, needsInternet: Boolean = false) :
        BackgroundTask(Key(key), breakExecutionIfFails = true, needsInternetConnection = needsInternet) {
        /**
         * started opens after the first report. release is awaited for at most ten seconds, so the
         * task finishes even if a test never releases it.
         */
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        /**
         * Set on entry to doExecute, so it shows whether the task started at all.
         */
        var ran = false
        override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
            ran = true
            receiver(TaskState("Pobieranie", 10))
            started.countDown()
            release.await(10, TimeUnit.SECONDS)
            receiver(TaskState("Dalej", 50))
        }
    }

    private val service = Robolectric.buildService(Service::class.java).create().get()
    /**
     * Shadow of the service's notification manager, used to read notification 5.
     */
    private val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))

    /** Starts the service on [tasks] (weights in list order); returns its service states. */
    private fun start(vararg tasks: BackgroundTask): TestObserver<TaskServiceState> {
        Service.tasks = tasks.toList()
        // Subscribed before onStartCommand so that states sent while starting are recorded.
        val states = service.emitter.observeServiceState.test()
        // Weights start at 1, since only positive weights mark a task as present.
        val extras = Bundle().apply { tasks.forEachIndexed { i, task -> putServiceTask(task.serviceTask, i + 1) } }
        // Start id 1. The cancel intent is later sent with start id 2.
        service.onStartCommand(Intent(service, Service::class.java).putExtras(extras), 0, 1)
        return states
    }

    /**
     * Waits up to 10000 ms for every child of the service's Job. The !! throws if the context has
     * no Job.
     */
    private fun waitForTheRun() = runBlocking { withTimeout(10000) { service.coroutineContext[Job]!!.children.forEach { it.join() } } }

    /**
     * Finds the action on notification 5 whose title equals the given string resource and returns
     * the intent saved in its PendingIntent.
     */
    private fun actionIntent(title: Int) = notifications.getNotification(5)!!.actions
        .single { it.title == service.getString(title) }.actionIntent.let { shadowOf(it).savedIntent }

    /**
     * Reads the progress, the indeterminate flag and the text from the built notification's
     * extras.
     */
    private fun NotificationCompat.Builder.progress() = build().extras.let {
        Triple(it.getInt(NotificationCompat.EXTRA_PROGRESS), it.getBoolean(NotificationCompat.EXTRA_PROGRESS_INDETERMINATE),
            it.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString())
    }

    @Test
    fun taskStateSetsProgressTextAndCancelButton() {
        val builder = NotificationCompat.Builder(service, "c")
        // Progress 40 gives a determinate bar at 40 with the message as text, plus one action, the
        // cancel button.
        service.onTaskChanged(TaskState("Pobieranie", 40), builder)
        assertEquals(Triple(40, false, "Pobieranie"), builder.progress())
        assertEquals(1, builder.mActions.size)

        service.onTaskChanged(TaskState("Czekam", indeterminate = true).apply { showCancelButton = false }, builder)
        // The indeterminate state reads back as progress 1 with the flag set. showCancelButton
        // false removes the action.
        assertEquals(Triple(1, true, "Czekam"), builder.progress())
        assertEquals(0, builder.mActions.size)
    }

    @Test
    fun stateHiddenFromTheProgressBarLeavesTheNotificationAlone() {
        val builder = NotificationCompat.Builder(service, "c")
        service.onTaskChanged(TaskState("x", 10).apply { showInProgressBar = false }, builder)
        // With showInProgressBar false nothing is written: progress 0, no flag, no text.
        assertEquals(Triple(0, false, null), builder.progress())
    }

    @Test
    fun cancelStopsTheRunAndRemovesTheNotification() {
        val slow = Work("slow")
        val later = Work("later")
        // Records every TaskState the emitter sends during the run.
        val taskStates = service.emitter.emitter.test()
        val states = start(slow, later)
        // Waits until slow has reported 10% and is blocked on release. By then the service is in
        // the foreground.
        assertTrue(slow.started.await(10, TimeUnit.SECONDS))
        assertTrue(shadowOf(service).lastForegroundNotification != null)

        // The intent saved in the cancel action is sent back to the service as a new start
        // command.
        service.onStartCommand(actionIntent(R.string.cancel), 0, 2)
        // Lets slow go on to its 50% report only after the cancel has been handled.
        slow.release.countDown()
        waitForTheRun()

        // Notification 5 is gone, the service stopped itself, and the last service state is IDLE.
        assertNull(notifications.getNotification(5))
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(states.values().last() === TaskServiceState.IDLE)
        // the cancelled task's late state is dropped and the next task never starts
        assertEquals(listOf("Pobieranie"), taskStates.values().filter { it.showInProgressBar }.map { it.message })
        assertFalse(later.ran)
    }

    @Test
    fun noInternetStopsATaskThatNeedsItAndOffersTryAgain() {
        // A host that takes the connection and closes it unanswered a moment later: no internet, and
        // the service has subscribed to its own task states by the time the check fails.
        val silent = ServerSocket(0)
        // Accepts each connection, holds it 300 ms and closes it. The loop ends through
        // runCatching once the socket is closed.
        thread { runCatching { while (true) silent.accept().use { Thread.sleep(300) } } }
        // The previous proxy values are saved so that finally can restore them.
        val proxy = listOf("http.proxyHost", "http.proxyPort").associateWith { System.getProperty(it) }
        // These JVM-wide proxy properties point HTTP connections that honour them at the silent
        // local socket.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", silent.localPort.toString())
        val online = Work("online", needsInternet = true)
        val states = try {
            start(online).also { waitForTheRun() }
        } finally {
            silent.close()
            // Restores each property, clearing any that had no value before.
            proxy.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        }

        assertFalse(online.ran)
        val error = states.values().filterIsInstance<TaskServiceState.ERROR>()
        // The first ERROR state carries code 503, and the last one marks its failure as no
        // internet connection.
        assertEquals(503, error.first().errorCode)
        assertTrue(error.last().requestFailure.noInternetConnection)
        val notification = notifications.getNotification(5)!!
        assertEquals(service.getString(R.string.no_internet_connection), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(notification.actions.any { it.title == service.getString(R.string.try_again) })
    }

    @Test
    fun observerGetsServiceStatesUntilItsCoroutineEnds() = runBlocking {
        val emitter = object : TaskEmitter() {}
        val seen = mutableListOf<TaskServiceState>()
        // UNDISPATCHED runs the coroutine up to its first suspension immediately, so
        // observeService is listening before the first push.
        val job = launch(start = CoroutineStart.UNDISPATCHED) { emitter.observeService { seen.add(it) } }
        emitter.pushServiceState(TaskServiceState.IDLE)
        // After the job is cancelled and joined, the WORKING push is not delivered, so only IDLE
        // is seen.
        job.cancelAndJoin()
        emitter.pushServiceState(TaskServiceState.WORKING(emptyList()))
        assertTrue(seen.single() === TaskServiceState.IDLE)
    }
}
