package pl.norririo.framework.core.taskSystem

import android.os.Bundle
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskNotificationTest {

    class Service : NotificationExecuteBackgroundTaskService() {
        override val emitter = object : TaskEmitter() {}
        override fun loadTaskList(extras: Bundle) = emptyList<BackgroundTask>()
        override val channelName = "Updates"
        override val notificationProvider: (String) -> NotificationCompat.Builder = { NotificationCompat.Builder(this, it) }
        override val UPDATE_NOTIFICATION_ID = 5
    }

    private val service = Robolectric.buildService(Service::class.java).create().get()

    private fun NotificationCompat.Builder.progress() = build().extras.let {
        Triple(it.getInt(NotificationCompat.EXTRA_PROGRESS), it.getBoolean(NotificationCompat.EXTRA_PROGRESS_INDETERMINATE),
            it.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString())
    }

    @Test
    fun taskStateSetsProgressTextAndCancelButton() {
        val builder = NotificationCompat.Builder(service, "c")
        service.onTaskChanged(TaskState("Pobieranie", 40), builder)
        assertEquals(Triple(40, false, "Pobieranie"), builder.progress())
        assertEquals(1, builder.mActions.size)

        service.onTaskChanged(TaskState("Czekam", indeterminate = true).apply { showCancelButton = false }, builder)
        assertEquals(Triple(1, true, "Czekam"), builder.progress())
        assertEquals(0, builder.mActions.size)
    }

    @Test
    fun stateHiddenFromTheProgressBarLeavesTheNotificationAlone() {
        val builder = NotificationCompat.Builder(service, "c")
        service.onTaskChanged(TaskState("x", 10).apply { showInProgressBar = false }, builder)
        assertEquals(Triple(0, false, null), builder.progress())
    }

    @Test
    fun observerGetsServiceStatesUntilItsCoroutineEnds() = runBlocking {
        val emitter = object : TaskEmitter() {}
        val seen = mutableListOf<TaskServiceState>()
        val job = launch(start = CoroutineStart.UNDISPATCHED) { emitter.observeService { seen.add(it) } }
        emitter.pushServiceState(TaskServiceState.IDLE)
        job.cancelAndJoin()
        emitter.pushServiceState(TaskServiceState.WORKING(emptyList()))
        assertTrue(seen.single() === TaskServiceState.IDLE)
    }
}
