/*
 * Tests BaseFragmentTransmitter on its own, with no lifecycle behind it. Posted tasks wait in a
 * queue until runAndClear is called. The tests also cover posting from inside a running task,
 * refusing tasks typed for another fragment class, and dropping the queue with clearAndDestroy.
 */
package pl.norririo.framework.core.base.postableFragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FragmentTransmitterTest {

    @Test
    fun tasksWaitForTheLifecyclePointThenRunAtOnce() {
        val log = mutableListOf<String>()
        val transmitter = BaseFragmentTransmitter<Fragment>(Fragment())
        transmitter.post<Fragment> { log.add("queued") }
        // Nothing has run yet because runAndClear has not been called.
        assertEquals(emptyList<String>(), log)
        transmitter.runAndClear()
        // Posted after the first round. The final list shows it ran exactly once, after "queued".
        transmitter.post<Fragment> { log.add("direct") }
        transmitter.runAndClear()
        assertEquals(listOf("queued", "direct"), log)
    }

    @Test
    fun aTaskPostedFromInsideAQueuedTaskRunsInTheSameRound() {
        val log = mutableListOf<String>()
        val transmitter = BaseFragmentTransmitter<Fragment>(Fragment())
        transmitter.post<Fragment> {
            log.add("outer")
            // Posted while the queue is being run. The assertion shows it runs within the same
            // runAndClear call, after the outer task.
            transmitter.post<Fragment> { log.add("inner") }
        }
        transmitter.runAndClear()
        assertEquals(listOf("outer", "inner"), log)
    }

    @Test
    fun taskForAnotherFragmentTypeIsRefused() {
        val transmitter = BaseFragmentTransmitter<Fragment>(Fragment())
        // The transmitter is typed for Fragment, so a task that asks for DialogFragment gets null
        // and nothing is queued.
        assertNull(transmitter.post<DialogFragment> { })
        assertEquals(0, transmitter.fragmentRunnables.size)
    }

    @Test
    fun releasedFragmentDropsQueuedTasks() {
        var runs = 0
        val transmitter = BaseFragmentTransmitter<Fragment>(Fragment())
        transmitter.post<Fragment> { runs++ }
        // clearAndDestroy empties the queue, so the following runAndClear has nothing to run and
        // runs stays 0.
        transmitter.clearAndDestroy()
        transmitter.runAndClear()
        assertEquals(0, runs)
    }
}
