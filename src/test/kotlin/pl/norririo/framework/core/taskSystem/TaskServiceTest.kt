/*
 * Drives the task service under Robolectric with tasks that either throw or finish, then checks
 * which state the service ends in and which tasks ran. It also checks the retry action that a
 * notification helper builds. run() stores the tasks in the service's companion list, because
 * Robolectric creates the service itself and loadTaskList reads them from there. It writes each
 * task's weight into the start extras, subscribes to the emitter's service states, then starts the
 * service and blocks until the emitter's stop stream emits once. Each task keeps a ran flag, so
 * the tests can tell skipped tasks from executed ones.
 */
package pl.norririo.framework.core.taskSystem

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import androidx.core.app.NotificationCompat
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.framework.core.extensions.putServiceTask

@RunWith(RobolectricTestRunner::class)
class TaskServiceTest {

    /**
     * Parcelable key of a task; only its key string is written to the parcel, and every key here
     * has the GENERAL type.
     */
    private class Key(override val key: String) : ServiceTask {
        override val type = TaskType.GENERAL
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(key)
    }

    /**
     * Execution only sets ran and, when fails is true, throws; breaks goes to BackgroundTask, and
     * the tests pair breaks=true with stopping on error and breaks=false with skipping the
     * failure.
     */
    private class Work(key: String, breaks: Boolean, private val fails: Boolean) : BackgroundTask(Key(key), breaks) {
        var ran = false
        override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
            ran = true
            if (fails) throw IllegalStateException("failed $serviceTask")
        }
    }

    /**
     * The two failing tasks differ only in breaks, so the first two tests isolate what that flag
     * changes.
     */
    private val optional = Work("optional", breaks = false, fails = true)
    private val important = Work("important", breaks = true, fails = true)
    private val later = Work("later", breaks = false, fails = false)

    /**
     * tasks sits in the companion so run() can set it before Robolectric builds the instance
     * through the no-argument constructor.
     */
    class Service : ExecuteBackgroundTaskService() {
        override val emitter = object : TaskEmitter() {}
        override fun loadTaskList(extras: Bundle) = tasks
        companion object { var tasks: List<BackgroundTask> = emptyList() }
    }

    /** Runs the tasks with the given weights until the service stops; returns the states besides WORKING. */
    private fun run(vararg weights: Pair<BackgroundTask, Int>): List<TaskServiceState> {
        Service.tasks = weights.map { it.first }
        // Each pair becomes one weight entry in the start extras, e.g. optional to 1 and later to
        // 2.
        val extras = Bundle().apply { weights.forEach { putServiceTask(it.first.serviceTask, it.second) } }
        val service = Robolectric.buildService(Service::class.java).create().get()
        // The subscription is made before onStartCommand so that no state emitted during the run
        // is missed.
        val states = service.emitter.observeServiceState.test()
        // The future is taken before the start so that the stop emission cannot slip past it;
        // get() throws if nothing arrives within ten seconds.
        val stopped = service.emitter.emitter.firstOrError().timeout(10, TimeUnit.SECONDS).toFuture()
        service.onStartCommand(Intent().putExtras(extras), 0, 1)
        stopped.get()
        // WORKING states are dropped so that only the end states remain to be compared.
        return states.values().filter { it !is TaskServiceState.WORKING }
    }

    @Test
    fun failingOptionalTaskIsSkippedAndTheRestRunThenTheServiceIsIdle() {
        // A failing task that does not break is skipped: the next task still runs and the service
        // ends IDLE, with no ERROR.
        assertEquals(listOf(TaskServiceState.IDLE), run(optional to 1, later to 2))
        assertTrue(optional.ran && later.ran)
    }

    @Test
    fun failingImportantTaskStopsTheRemainingTasksWithAnError() {
        // A breaking failure yields exactly one non-WORKING state, an ERROR, and the later task
        // never runs.
        assertTrue(run(important to 1, later to 2).single() is TaskServiceState.ERROR)
        assertEquals(listOf(true, false), listOf(important.ran, later.ran))
    }

    @Test
    fun retryButtonCarriesOnlyTheUnfinishedTasksAtWeightOne() {
        // The service is only needed here as a Context; it is never started.
        val service = Robolectric.buildService(Service::class.java).create().get()
        val builder = NotificationCompat.Builder(service, "channel")
        val extras = Bundle().putServiceTask(optional.serviceTask, 1).putServiceTask(later.serviceTask, 2)
        // Anonymous subclass so createTryAgainButton can be called with [later] as the first list,
        // [optional] as the second, request code 7 and the original extras.
        object : NotificationCreatorHelper() {
            fun retry() = createTryAgainButton(service, listOf(later), listOf(optional), builder, Intent(service, Service::class.java), 7, extras)
        }.retry()

        // The retry extras are read back from the only action on the builder, through the shadow
        // of its PendingIntent.
        val retry = shadowOf(builder.mActions.single().actionIntent).savedIntent.extras!!
        // Expected weights: optional 0 (dropped), later 1 (down from 2), and the RETRY marker 1.
        assertEquals(listOf(0, 1, 1), listOf(optional, later).map { retry.getServiceTaskWeight(it.serviceTask) } +
            retry.getServiceTaskWeight(ServiceTaskConstants.RETRY))
    }
}
