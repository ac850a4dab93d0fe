/*
 * Opens the planner the way the drawer does and checks its tabs, its one-time tip, and the removal
 * of a place by swipe. Each test rebuilds the database through the ContentStandIn rule, and the
 * update must end IDLE before any screen opens. openPlanner starts a PlannerActivity only as a
 * host for CustomMenuListener, then starts the activity that listener asked for. tearDown closes
 * what ScreenKit opened. The swipe test reaches the RecyclerView's ItemTouchHelper callback by
 * reflection, then checks both the screen and the repository.
 */
package pl.norririo.treespot.framework.screen.planner

import pl.norririo.framework.core.taskSystem.TaskServiceState
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.planner.planner_fragments.PlannerPlacesFragment
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import pl.norririo.treespot.ziemia_lubaczowska.CustomMenuListener

/** The planner as the drawer opens it: its tabs, the tip shown once and a swipe that removes a place. */
@RunWith(RobolectricTestRunner::class)
class PlannerScreenTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    private fun openPlanner(): PlannerActivity {
        val intro = ScreenKit.start(PlannerActivity::class.java)
        // onPlannerClick starts its activity from the host. nextStarted picks up that intent, so
        // the second start gets the same extras a drawer tap gives.
        CustomMenuListener().onPlannerClick(intro)
        return ScreenKit.start(PlannerActivity::class.java, ScreenKit.nextStarted(intro))
    }

    @Test
    fun theTipShowsUntilTappedAndNotOnTheNextVisit() {
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val planner = openPlanner()
        val tabs = planner.findViewById<TabLayout>(R.id.tab_layout)
        // Both sides are mapped to booleans, so this holds when there are exactly three tabs and
        // each has a non-empty title.
        assertEquals(listOf("Miejsca", "Wydarzenia", "Trasy").map { it.length > 0 }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text!!.isNotEmpty() })
        assertEquals(View.VISIBLE, planner.findViewById<View>(R.id.tip_view).visibility)

        planner.findViewById<View>(R.id.tip_view).performClick()
        assertEquals(View.GONE, planner.findViewById<View>(R.id.tip_view).visibility)
        // A fresh planner opened after the tap still hides the tip, so the dismissal outlives the
        // activity.
        assertEquals(View.GONE, openPlanner().findViewById<View>(R.id.tip_view).visibility)
    }

    @Test
    fun aSwipeRemovesThePlaceFromThePlannerAndTheEmptyTabSaysSo() {
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val repository = PlannerRepository()
        // The insert runs on its own thread and get() blocks until it ends, so place 2 is in the
        // planner before the screen loads.
        Executors.newSingleThreadExecutor().submit { repository.addToPlanner(2, PlannerType.REGULAR_TREESPOT) }.get()
        val planner = openPlanner()
        // The places tab is a child fragment of dataFragment; single() fails if it is missing or
        // present twice.
        val places = planner.dataFragment.childFragmentManager.fragments.filterIsInstance<PlannerPlacesFragment>().single()
        val list = places.requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("Cerkiew w Radrużu"), ScreenKit.names(planner, list = list))
        assertTrue(planner.findViewById<View>(R.id.map_icon).isShown)

        // the swipe handler ItemTouchHelper got (as a finger's swipe ends in it)
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // mCallback is private in ItemTouchHelper, so reflection fetches it. onSwiped then runs
        // the same code a finished finger swipe would.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT)

        ScreenKit.waitFor { planner.getString(R.string.empty_places) in ScreenKit.shownTexts(places.requireView()) }
        // The empty-tab text may appear before the row is deleted, so the repository is polled
        // until place 2 is gone.
        ScreenKit.waitFor { !repository.isInPlanner(2, PlannerType.REGULAR_TREESPOT).blockingGet() }
        assertFalse(repository.isInPlanner(2, PlannerType.REGULAR_TREESPOT).blockingGet())
    }
}
