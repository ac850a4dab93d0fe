/*
 * Follows an event from the menu listener's event click to the event list and on to its detail
 * screen under Robolectric. The test adds one event item with start and end dates and rebuilds the
 * database. It calls CustomMenuListener directly and starts the list from the intent that call
 * produced. The row's date line is matched with a regex that fixes the days, years and times but
 * leaves the month text open. The detail screen must show the name and some start date.
 * ScreenKit.closeAll runs after each test.
 */
package pl.norririo.treespot.framework.screen.event

import pl.norririo.framework.core.taskSystem.TaskServiceState
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.add
import pl.norririo.treespot.framework.screen.ScreenKit.item
import pl.norririo.treespot.framework.screen.event.detail.EventDetailActivity
import pl.norririo.treespot.framework.screen.event.list.EventListActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import pl.norririo.treespot.ziemia_lubaczowska.CustomMenuListener

/** Events as the drawer opens them, the list leading to the event. */
@RunWith(RobolectricTestRunner::class)
class EventAndArticleScreenTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    @Test
    fun theEventListShowsDatesAndOpensTheEventWithThem() {
        standIn.item(130, "event", "Dni Lubaczowa")
        // The header line is passed because the event table's columns are given here: item,
        // object, start and end.
        standIn.add("event", "130,1,\"2019-06-01 10:00:00\",\"2019-06-02 18:00:00\"", header = "item_id,object_id,date_start,date_end")
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val start = ScreenKit.start(EventListActivity::class.java)
        // The listener is called directly with the first list activity as its context, and the
        // intent it starts is read next.
        CustomMenuListener().onEventClick(start)
        val list = ScreenKit.start(EventListActivity::class.java, ScreenKit.nextStarted(start))

        assertEquals(listOf("Dni Lubaczowa"), ScreenKit.names(list))
        val row = ScreenKit.rows(list.findViewById(R.id.list)).single()
        // 2019-06-01 10:00 to 2019-06-02 18:00 must show as day 01, any month text and 2019 10:00,
        // a dash, then day 02 and 2019 18:00.
        assertTrue(row.findViewById<TextView>(R.id.item_date_start).text.matches(Regex("01 .+ 2019 10:00 - 02 .+ 2019 18:00")))
        row.performClick()
        val detail = ScreenKit.start(EventDetailActivity::class.java, ScreenKit.nextStarted(list))
        // The row's click must carry the event's id 130 to the detail screen.
        assertEquals(130, detail.intent.extras!!.itemId)
        ScreenKit.waitFor { detail.findViewById<TextView>(R.id.item_name).text == "Dni Lubaczowa" }
        assertTrue(detail.findViewById<TextView>(R.id.item_date_start).text.isNotEmpty())
    }
}
