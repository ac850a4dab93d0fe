package pl.norririo.treespot.framework.screen.place.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.dialog.PhoneDialog
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.BrowseKit
import pl.norririo.treespot.framework.screen.BrowseKit.item
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity

/** The place detail as a list tap opens it: info pager, planner and the trips through the place. */
@RunWith(RobolectricTestRunner::class)
class ItemDetailScreenTest {

    @Before
    fun setUp() {
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
    }

    private fun open(id: Int): ItemDetailActivity {
        val detail = BrowseKit.start(ItemDetailActivity::class.java, Bundle().putItemId(id))
        BrowseKit.waitFor { detail.findViewById<TextView>(R.id.item_name).text.isNotEmpty() }
        return detail
    }

    private fun infoText(detail: ItemDetailActivity) = detail.findViewById<TextView>(R.id.info_pager_text).text.toString()

    private fun pressAction(detail: ItemDetailActivity): Intent {
        detail.findViewById<View>(R.id.info_pager_action).performClick()
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun theInfoPagerShowsAddressPhoneWwwAndMailEachWithItsAction() {
        item(110, "object", "Muzeum Kresów", extra = "'166322110', 'muzeum.example', 'muzeum@lubaczow.example'")
        val detail = open(110)

        assertEquals("Muzeum Kresów", detail.findViewById<TextView>(R.id.item_name).text)
        assertEquals("Rynek 110", infoText(detail))
        val map = pressAction(detail)
        assertEquals(GlobalMapActivity::class.java.name, map.component?.className)
        assertTrue(map.extras!!.containsKey(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL.key))

        detail.findViewById<View>(R.id.info_phone_button).performClick()
        assertEquals("166322110", infoText(detail))
        assertEquals("tel:166322110", pressAction(detail).dataString)

        detail.findViewById<View>(R.id.info_www_button).performClick()
        assertEquals("http://muzeum.example", pressAction(detail).dataString)

        detail.findViewById<View>(R.id.info_email_button).performClick()
        assertEquals("muzeum@lubaczow.example", pressAction(detail).getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun severalPhoneNumbersOpenThePhoneDialogAndMissingContactsDisableTheirButtons() {
        item(111, "object", "Urząd", extra = "'166322110,166322111', NULL, NULL")
        val detail = open(111)

        detail.findViewById<View>(R.id.info_phone_button).performClick()
        detail.findViewById<View>(R.id.info_pager_action).performClick()
        BrowseKit.idle()

        val fragment = detail.dataFragment
        assertTrue(fragment.childFragmentManager.findFragmentByTag("phoneDialog") is PhoneDialog)
        assertFalse(detail.findViewById<View>(R.id.info_www_button).isClickable)
        assertFalse(detail.findViewById<View>(R.id.info_email_button).isClickable)
    }

    @Test
    fun thePlannerButtonAddsThePlaceAndThenRemovesIt() {
        item(112, "object", "Park Miejski")
        val detail = open(112)
        val planner = PlannerRepository()
        fun inPlanner() = planner.isInPlanner(112, PlannerType.REGULAR_TREESPOT).blockingGet()
        val image = detail.findViewById<ImageView>(R.id.planner_image)
        fun shows(drawable: Int) = image.drawable?.constantState == detail.getDrawable(drawable)!!.constantState
        BrowseKit.waitFor { shows(R.drawable.add_to_planner) }

        detail.findViewById<View>(R.id.planner).performClick()
        BrowseKit.waitFor { shows(R.drawable.remove_from_planner) }
        assertTrue(inPlanner())

        detail.findViewById<View>(R.id.planner).performClick()
        BrowseKit.waitFor { shows(R.drawable.add_to_planner) }
        assertFalse(inPlanner())
    }

    @Test
    fun tripsThroughThePlaceAreListedUnderIt() {
        item(113, "object", "Kapliczka")
        item(114, "trip", "Szlak kapliczek", category = 2)
        BrowseKit.sql("INSERT INTO trip (item_id, duration, distance, difficulty) VALUES (114, 60, 7.5, 1)",
                "INSERT INTO trip_has_object (trip_id, object_id, distance) VALUES (114, 113, 0.5)")
        val detail = open(113)

        BrowseKit.waitFor { detail.findViewById<View>(R.id.related_routes).visibility == View.VISIBLE }
        val trips = BrowseKit.waitFor { detail.findViewById<View>(R.id.trips_in_place_fragment).findViewById<RecyclerView>(R.id.list) }
        assertEquals(listOf("Szlak kapliczek"), BrowseKit.rows(trips).map { it.findViewById<TextView>(R.id.item_name).text.toString() })
    }
}
