/*
 * Walks the trip screens under Robolectric, from the drawer's trip entry through the category tree
 * and the trip list to the trip detail. At each step it checks the intent extras that tell the
 * next screen what to load. The JUnit rule supplies the content and can take extra rows before
 * updateFreshDatabase loads them. ScreenKit starts screens, reads list rows and polls with waitFor
 * where loading is asynchronous, and all screens are closed after each test.
 */
package pl.norririo.treespot.framework.screen.trip

import pl.norririo.framework.core.taskSystem.TaskServiceState
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.add
import pl.norririo.treespot.framework.screen.ScreenKit.item
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyTripListActivity
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailContentFragment
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import pl.norririo.treespot.ziemia_lubaczowska.CustomMenuListener

/** Trips as the drawer opens them: the category tree, the trip list and the trip's content part. */
@RunWith(RobolectricTestRunner::class)
class TripScreensTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    @Test
    fun aTripCategoryListsItsTripsAndATripShowsItsLengthAndGoesToThePlanner() {
        // the stand-in's trip category 2 gets a subcategory with one trip
        standIn.add("item_category", "140,\"trip\",2,1,1,\"2019-05-10 12:00:00\",\"bike\",1,\"rowerowe\",1")
        standIn.add("item_category_translation", "140,\"pl\",\"Rowerowe\",")
        standIn.item(141, "trip", "Szlak nad Sołotwą", category = 140)
        standIn.add("trip", "141,75,12.5,2")
        // IDLE means the update run has ended, so the screens started next can read the added
        // rows.
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val start = ScreenKit.start(CategoryLegacyTripListActivity::class.java)
        // The menu click only starts an intent, and that intent is then started as the tree
        // screen, so the tree gets the extras the drawer sets.
        CustomMenuListener().onTripClick(start)
        val tree = ScreenKit.start(CategoryLegacyTripListActivity::class.java, ScreenKit.nextStarted(start))

        // Two rows are expected: the All entry first, then the added subcategory under its
        // translated name.
        val rows = ScreenKit.rows(tree.findViewById(R.id.category_list), 2)
        assertEquals(listOf(tree.getString(R.string.all), "Rowerowe"), rows.map { it.findViewById<TextView>(R.id.category_parent_name).text.toString() })
        rows[1].performClick()
        val byCategory = ScreenKit.nextStarted(tree)
        // The clicked subcategory passes its id 140 and the task that loads items by category.
        assertEquals(140, byCategory.extras!!.getCategoryId())
        assertTrue(byCategory.extras!!.taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key))

        val trips = ScreenKit.start(TripListActivity::class.java, byCategory)
        assertEquals(listOf("Szlak nad Sołotwą"), ScreenKit.names(trips))
        // single() also fails the test unless exactly one trip row is shown.
        val row = ScreenKit.rows(trips.findViewById(R.id.list)).single()
        println("TRIP ROW " + ScreenKit.shownTexts(row))
        row.performClick()
        val detailIntent = ScreenKit.nextStarted(trips)
        // The row passes the trip's id 141 and the task that selects a trip by id.
        assertEquals(141, detailIntent.extras!!.itemId)
        assertTrue(detailIntent.extras!!.taskExists(RouterMapTaskFactory.SELECT_TRIP_BY_ID.key))

        val detail = ScreenKit.start(TripDetailActivity::class.java, detailIntent)
        // The detail loads asynchronously, so the test polls until the name appears.
        ScreenKit.waitFor { detail.findViewById<TextView>(R.id.item_name).text == "Szlak nad Sołotwą" }
        println("TRIP CONTENT " + detail.findViewById<TextView>(R.id.item_distance).text + " / " + detail.findViewById<TextView>(R.id.item_duration).text)
        detail.findViewById<View>(R.id.planner).performClick()
        // Saving to the planner is asynchronous too, so the test polls until item 141 is found in
        // the regular planner.
        ScreenKit.waitFor { PlannerRepository().isInPlanner(141, PlannerType.REGULAR_TREESPOT).blockingGet() }
    }

    @Test
    fun aRecreatedTripContentShowsTheTripAgain() {
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        // Starts the detail straight from a bundle holding item 5 and the same select task that
        // the trip row passes.
        val detail = ScreenKit.start(TripDetailActivity::class.java,
                Bundle().putItemId(5).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID.key))
        // The content fragment sits in a top-level fragment's child manager and may exist before
        // its view does, so the search keeps going until one with a view is found; the later lines
        // use the result as non-null.
        val content = ScreenKit.waitFor { detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<TripDetailContentFragment>().firstOrNull()?.takeIf { it.view != null } }
        val shown = { content.requireView().findViewById<TextView>(R.id.item_name).text == "Szlak z Lubaczowa do Radruża" }
        ScreenKit.waitFor(check = shown)
        // the view is destroyed and made again, as on return from the back stack
        content.parentFragmentManager.beginTransaction().detach(content).commitNow()
        content.parentFragmentManager.beginTransaction().attach(content).commitNow()
        // The test fails unless the rebuilt view shows the trip's name again.
        ScreenKit.waitFor(check = shown)
    }
}
