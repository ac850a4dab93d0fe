/*
 * Runs a minimal AbstractPostFragment subclass through a real activity lifecycle under
 * Robolectric. Tasks posted to the lifecycle transmitters before the fragment is attached must run
 * at their matching lifecycle points, in lifecycle order. The test also checks that a transmitter
 * whose point has passed refuses new tasks. It checks that task entries put in the arguments
 * bundle can be queried with taskExists.
 */
package pl.norririo.framework.core.base.postableFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core.extensions.putTask

@RunWith(RobolectricTestRunner::class)
class AbstractPostFragmentTest {

    /**
     * Keeps the base onCreateView call but returns its own FrameLayout, so no layout resource is
     * needed.
     */
    class Screen : AbstractPostFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            super.onCreateView(inflater, container, savedInstanceState)
            return FrameLayout(inflater.context)
        }
    }

    @Test
    fun postedTasksRunAtTheirLifecyclePointsInOrder() {
        val log = mutableListOf<String>()
        val screen = Screen().apply { arguments = Bundle().putTask("LOAD", 1) }
        // The tasks are posted out of lifecycle order, so the expected log shows the running order
        // comes from the lifecycle, not from the order of posting.
        screen.onStopTransmitter.post<Screen> { log.add("stop") }
        screen.onViewMeasuredTransmitter.post<Screen> { log.add("measured") }
        screen.startTransmitter.post<Screen> { log.add("start") }
        screen.onViewCreatedTransmitter.post<Screen> { log.add("viewCreated") }
        screen.onDestroyTransmitter.post<Screen> { log.add("destroy") }

        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // Drains the main looper before teardown so that work queued on it, such as the measured
        // callback, gets to run.
        ShadowLooper.idleMainLooper()
        controller.pause().stop().destroy()

        assertEquals(listOf("viewCreated", "start", "measured", "stop", "destroy"), log)
        // The view-created point has already passed, so post returns null instead of accepting the
        // task.
        assertNull(screen.onViewCreatedTransmitter.post<Screen> { log.add("late") })
        // LOAD was put into the arguments with weight 1. SAVE was never put.
        assertTrue(screen.taskExists("LOAD"))
        assertFalse(screen.taskExists("SAVE"))
    }
}
