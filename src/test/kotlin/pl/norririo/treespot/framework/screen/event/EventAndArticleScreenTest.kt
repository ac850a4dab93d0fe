package pl.norririo.treespot.framework.screen.event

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
import pl.norririo.treespot.framework.screen.BrowseKit
import pl.norririo.treespot.framework.screen.BrowseKit.add
import pl.norririo.treespot.framework.screen.BrowseKit.item
import pl.norririo.treespot.framework.screen.BrowseKit.updateFreshDatabase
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
    fun tearDown() = BrowseKit.closeAll()

    @Test
    fun theEventListShowsDatesAndOpensTheEventWithThem() {
        standIn.item(130, "event", "Dni Lubaczowa")
        standIn.add("event", "130,1,\"2019-06-01 10:00:00\",\"2019-06-02 18:00:00\"", header = "item_id,object_id,date_start,date_end")
        standIn.updateFreshDatabase()
        val start = BrowseKit.start(EventListActivity::class.java)
        CustomMenuListener().onEventClick(start)
        val list = BrowseKit.start(EventListActivity::class.java, BrowseKit.nextStarted(start))

        assertEquals(listOf("Dni Lubaczowa"), BrowseKit.names(list))
        val row = BrowseKit.rows(list.findViewById(R.id.list)).single()
        assertTrue(row.findViewById<TextView>(R.id.item_date_start).text.matches(Regex("01 .+ 2019 10:00 - 02 .+ 2019 18:00")))
        row.performClick()
        val detail = BrowseKit.start(EventDetailActivity::class.java, BrowseKit.nextStarted(list))
        assertEquals(130, detail.intent.extras!!.itemId)
        BrowseKit.waitFor { detail.findViewById<TextView>(R.id.item_name).text == "Dni Lubaczowa" }
        assertTrue(detail.findViewById<TextView>(R.id.item_date_start).text.isNotEmpty())
    }
}
