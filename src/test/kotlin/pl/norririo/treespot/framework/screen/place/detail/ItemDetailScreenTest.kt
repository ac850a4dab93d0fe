/*
 * Opens ItemDetailActivity for a place that each test first adds with ScreenKit's item helper and
 * a fresh database, then waits until the item name is shown. infoText reads the info pager's line,
 * and pressAction taps the pager's action and returns the intent that tap started, so a single
 * pager serves address, phone, www and mail once the matching tab button is pressed. Other tests
 * cover the phone dialog and disabled contact buttons, the layout of a place without photos, the
 * planner toggle checked against PlannerRepository, and the list of trips linked to the place.
 */
package pl.norririo.treespot.framework.screen.place.detail

import pl.norririo.framework.core.taskSystem.TaskServiceState
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.dialog.PhoneDialog
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.add
import pl.norririo.treespot.framework.screen.ScreenKit.item
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** The place detail as a list tap opens it: info pager, planner and the trips through the place. */
@RunWith(RobolectricTestRunner::class)
class ItemDetailScreenTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    private fun open(id: Int): ItemDetailActivity {
        val detail = ScreenKit.start(ItemDetailActivity::class.java, Bundle().putItemId(id))
        ScreenKit.waitFor { detail.findViewById<TextView>(R.id.item_name).text.isNotEmpty() }
        return detail
    }

    private fun infoText(detail: ItemDetailActivity) = detail.findViewById<TextView>(R.id.info_pager_text).text.toString()

    private fun pressAction(detail: ItemDetailActivity): Intent {
        detail.findViewById<View>(R.id.info_pager_action).performClick()
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun theInfoPagerShowsAddressPhoneWwwAndMailEachWithItsAction() {
        // The contacts string fills mail, www and phone in that order, as the assertions below
        // show.
        standIn.item(110, "object", "Muzeum Kresów", contacts = "\"muzeum@lubaczow.example\",\"muzeum.example\",\"166322110\"")
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val detail = open(110)

        assertEquals("Muzeum Kresów", detail.findViewById<TextView>(R.id.item_name).text)
        // The address tab is shown first, with the address Rynek 110 for item 110, and its action
        // opens the map with the LOAD_POIS_FROM_RAW_SQL task.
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
        // The mail and www fields are empty, and two comma-separated numbers share one quoted
        // phone field.
        standIn.item(111, "object", "Urząd", contacts = ",,\"166322110,166322111\"")
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val detail = open(111)

        detail.findViewById<View>(R.id.info_phone_button).performClick()
        // With more than one number the action shows a PhoneDialog, found under the tag
        // phoneDialog after idle; the empty contacts leave their buttons not clickable.
        detail.findViewById<View>(R.id.info_pager_action).performClick()
        ScreenKit.idle()

        val fragment = detail.dataFragment
        assertTrue(fragment.childFragmentManager.findFragmentByTag("phoneDialog") is PhoneDialog)
        assertFalse(detail.findViewById<View>(R.id.info_www_button).isClickable)
        assertFalse(detail.findViewById<View>(R.id.info_email_button).isClickable)
    }

    @Test
    fun aPlaceWithoutPhotosShowsItsTitleRowAndDetailsOnTheScreen() {
        standIn.item(115, "object", "Kapliczka")
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val detail = open(115)
        ScreenKit.idle()

        for (id in listOf(R.id.title_row, R.id.item_detail_scroll_panel)) {
            val view = detail.findViewById<View>(id)
            // Without photos, the title row and the scroll panel must still get a real
            // translationY and lie at least partly on screen.
            assertFalse(view.translationY.isNaN())
            assertTrue(view.getGlobalVisibleRect(Rect()))
        }
    }

    @Test
    fun thePlannerButtonAddsThePlaceAndThenRemovesIt() {
        standIn.item(112, "object", "Park Miejski")
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val detail = open(112)
        val planner = PlannerRepository()
        // inPlanner blocks on the repository's answer, so it reads the stored state right after
        // the icon changes.
        fun inPlanner() = planner.isInPlanner(112, PlannerType.REGULAR_TREESPOT).blockingGet()
        val image = detail.findViewById<ImageView>(R.id.planner_image)
        // Drawables are compared by constantState because getDrawable returns a new Drawable
        // object on each call.
        fun shows(drawable: Int) = image.drawable?.constantState == detail.getDrawable(drawable)!!.constantState
        ScreenKit.waitFor { shows(R.drawable.add_to_planner) }

        // Each tap toggles the place: the icon switches to remove_from_planner and the place is
        // stored, then it switches back to add_to_planner and the place is gone. The icon is
        // awaited before the repository is read.
        detail.findViewById<View>(R.id.planner).performClick()
        ScreenKit.waitFor { shows(R.drawable.remove_from_planner) }
        assertTrue(inPlanner())

        detail.findViewById<View>(R.id.planner).performClick()
        ScreenKit.waitFor { shows(R.drawable.add_to_planner) }
        assertFalse(inPlanner())
    }

    @Test
    fun tripsThroughThePlaceAreListedUnderIt() {
        standIn.item(113, "object", "Kapliczka")
        // A trip item in category 2, its trip row, and a trip_has_object row linking trip 114 to
        // place 113.
        standIn.item(114, "trip", "Szlak kapliczek", category = 2)
        standIn.add("trip", "114,60,7.5,1")
        standIn.add("trip_has_object", "114,113,0.5")
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val detail = open(113)

        // related_routes has to become visible first; then the trips fragment's list is awaited
        // before its rows are read, and its only row must name the trip.
        ScreenKit.waitFor { detail.findViewById<View>(R.id.related_routes).visibility == View.VISIBLE }
        val trips = ScreenKit.waitFor { detail.findViewById<View>(R.id.trips_in_place_fragment).findViewById<RecyclerView>(R.id.list) }
        assertEquals(listOf("Szlak kapliczek"), ScreenKit.rows(trips).map { it.findViewById<TextView>(R.id.item_name).text.toString() })
    }
}
