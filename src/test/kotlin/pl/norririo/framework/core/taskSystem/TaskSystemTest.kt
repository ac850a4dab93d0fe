/*
 * Unit-checks the pieces the task services are built from. It covers how
 * GatherBackgroundTaskService picks and orders tasks from weight extras, how TaskState turns
 * counts into a percentage, how BackgroundTask.execute stamps its flags on emitted states and
 * stops once interrupted, and how TaskEmitter handles repeated service states. Service takes its
 * task list in the constructor and stubs stopTaskService, so pickTasks can be called directly
 * without starting anything.
 */
package pl.norririo.framework.core.taskSystem

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.extensions.putServiceTask

@RunWith(RobolectricTestRunner::class)
class TaskSystemTest {

    private class Key(override val key: String) : ServiceTask {
        override val type = TaskType.GENERAL
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(key)
    }

    /**
     * Replays a fixed list of states into the receiver; with the defaults, every flag is true
     * except breaks.
     */
    private class Work(key: String, breaks: Boolean = false, cancellable: Boolean = true, notify: Boolean = true,
                       private val states: List<TaskState> = emptyList()) :
        BackgroundTask(Key(key), breaks, cancellable, notify) {
        override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) =
            states.forEach(receiver)
    }

    private class Service(private val tasks: List<BackgroundTask>) : GatherBackgroundTaskService() {
        override fun stopTaskService() {}
        override fun loadTaskList(extras: Bundle) = tasks
    }

    private val a = Work("a")
    private val b = Work("b")
    private val c = Work("c")

    @Test
    fun onlyTasksWithPositiveWeightRunLowestWeightFirst() {
        // Weights a=3, c=1, b=0: b is dropped for its zero weight and c comes before a, so the
        // result is [c, a].
        val extras = Bundle().putServiceTask(a.serviceTask, 3).putServiceTask(c.serviceTask, 1)
            .putServiceTask(b.serviceTask, 0)
        assertEquals(listOf(c, a), Service(listOf(a, b, c)).pickTasks(extras))
    }

    @Test
    fun startAllRunsEveryTaskInListOrder() {
        // With START_ALL present, every listed task is returned in list order, and c's weight of 1
        // changes nothing.
        val extras = Bundle().putServiceTask(ServiceTaskConstants.START_ALL).putServiceTask(c.serviceTask, 1)
        assertEquals(listOf(a, b, c), Service(listOf(a, b, c)).pickTasks(extras))
    }

    @Test
    fun progressIsATruncatedPercentage() {
        // 1 of 3 is 33.33…%, truncated to 33; setProgress with a Long of 5 out of 10 gives 50.
        assertEquals(33, TaskState.calcProgress(1, 3))
        assertEquals(50, TaskState("x").apply { setProgress(5L, 10) }.progress)
    }

    @Test
    fun executedStatesCarryTheTaskFlagsAndStopAfterInterruption() {
        val received = mutableListOf<TaskState>()
        // With both cancellable and notify false, the one received state has both
        // showInProgressBar and showCancelButton false.
        Work("a", cancellable = false, notify = false, states = listOf(TaskState("one"))).execute({ received.add(it) })
        assertFalse(received.single().showInProgressBar)
        assertFalse(received.single().showCancelButton)

        // An interrupted task emits nothing, so received keeps only its single earlier state.
        val interrupted = Work("b", states = listOf(TaskState("two"))).apply { isInterrupted = true }
        interrupted.execute({ received.add(it) })
        assertEquals(1, received.size)
    }

    @Test
    fun serviceStateListenersSeeOnlyChanges() {
        val emitter = object : TaskEmitter() {}
        val states = emitter.observeServiceState.test()
        // The second IDLE adds nothing, so three pushes leave two values, the second being
        // WORKING.
        emitter.pushServiceState(TaskServiceState.IDLE)
        emitter.pushServiceState(TaskServiceState.IDLE)
        emitter.pushServiceState(TaskServiceState.WORKING(listOf(a.serviceTask)))
        assertEquals(2, states.valueCount())
        assertTrue(states.values()[1] is TaskServiceState.WORKING)
    }
}
