/*
 * Tests the filter panel of the place, trip and event lists, and the map's category filter dialog,
 * under Robolectric. listWithFilter rebuilds the database, starts a list with a category type and
 * the LOAD_BY_CATEGORY_TYPE task, reads its names at the expected count and returns the list with
 * its panel. Each list test opens one control through openButton, or finds it among the filter
 * menu's children, and changes it as a user would. filterAndWait then presses the filter button
 * and polls the list until it holds as many names as expected. The map test counts the markers on
 * the shadow map instead.
 */
package pl.norririo.treespot.framework.screen.filter

import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.appyvet.materialrangebar.RangeBar
import java.time.Duration
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.filterAndSort.TreespotFilterFragment
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.add
import pl.norririo.treespot.framework.screen.ScreenKit.accommodation
import pl.norririo.treespot.framework.screen.ScreenKit.item
import pl.norririo.treespot.framework.screen.event.list.EventListActivity
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import stubs.gms.ShadowGoogleMap
import stubs.gms.ShadowMapView

/** The filter panel (FilterFragment) over the place, trip and event lists, opened by the list's button. */
@RunWith(RobolectricTestRunner::class)
class FilterScreensTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    /** The list of [type] as the drawer and the category grid's All open it, with its filter panel open. */
    private fun <T : AppCompatActivity> listWithFilter(activity: Class<T>, type: CategoryType, count: Int): Pair<T, FilterFragment> {
        // The update must end in IDLE before the list starts, or the list could load from an older
        // database.
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        // The category type and the task key are both put into one Bundle, which becomes the
        // list's extras.
        val list = ScreenKit.start(activity, Bundle().putCategoryType(type).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key))
        ScreenKit.names(list, count)
        return list to ScreenKit.filterPanel(list)
    }

    /**
     * The direct children of a view group, in layout order.
     */
    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    private fun menu(filter: FilterFragment) = filter.requireView().findViewById<ViewGroup>(R.id.filter_menu)

    /**
     * Polls the filter menu for a TextView whose text equals the label's string, clicks it, then
     * idles so the dialog it shows is attached before the caller looks it up by tag.
     */
    private fun openButton(filter: FilterFragment, label: Int) = ScreenKit.waitFor("the ${filter.getString(label)} button") {
        menu(filter).kids().firstOrNull { (it as? TextView)?.text == filter.getString(label) }
    }.also { it.performClick(); ScreenKit.idle() }

    private fun filterAndWait(list: AppCompatActivity, filter: FilterFragment, expected: List<String>) {
        filter.requireView().findViewById<View>(R.id.filter_button).performClick()
        // Polling stops at the first name list of the expected size, and that list must then match
        // exactly and in order.
        assertEquals(expected, ScreenKit.waitFor { ScreenKit.names(list).takeIf { it.size == expected.size } })
    }

    @Test
    fun theCategoryTreeKeepsThePlacesOfTheSubcategoriesLeftChecked() {
        standIn.accommodation()
        // Four places: the two monuments and the two accommodation places that accommodation
        // added.
        val (list, filter) = listWithFilter(PlaceListActivity::class.java, CategoryType.PLACE, 4)

        openButton(filter, R.string.select_category)
        val dialog = filter.childFragmentManager.findFragmentByTag(TreespotFilterFragment.CATEGORY_FILTER_DIALOG_TAG) as FilterCategoryDialog
        val tree = dialog.requireView().findViewById<RecyclerView>(R.id.category_list)
        var rows = ScreenKit.rows(tree, 2)
        assertEquals(listOf("Zabytki", "Noclegi"), rows.map { it.findViewById<TextView>(R.id.filter_category_parent_text).text.toString() })
        // all start checked: the monuments off, the accommodation opened and its hotels off
        rows[0].findViewById<View>(R.id.filter_parent_checkbox).performClick()
        // Clicking the accommodation row opens it; its two subcategories then make four rows in
        // all.
        rows[1].performClick()
        rows = ScreenKit.rows(tree, 4)
        assertEquals("Hotele", rows[2].findViewById<TextView>(R.id.filter_category_child_name).text)
        // Clicking the Hotele row unchecks it, which leaves only the agritourism place of the
        // four.
        rows[2].performClick()
        dialog.dismiss()

        filterAndWait(list, filter, listOf("Agroturystyka Pod Lipą"))
    }

    @Test
    fun theLengthBarKeepsTheTripsBetweenItsPins() {
        standIn.item(150, "trip", "Spacer po rynku", category = 2)
        standIn.add("trip", "150,30,3.5,1")
        // Two trips: the one added here and the trip already in the content.
        val (list, filter) = listWithFilter(TripListActivity::class.java, CategoryType.TRIP, 2)

        // the bar runs 0, 5, 10, 15 to the longest trip (16.5 km); a touch at its middle moves the left pin to 10
        val bar = ScreenKit.waitFor("the length bar") { menu(filter).kids().filterIsInstance<RangeBar>().firstOrNull() }
        // A width of 1000 px puts the middle of the bar at x = 500, where the touch below lands.
        bar.layout(0, 0, 1000, 100)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 50f, 0))
        // The pins are read as their label strings. With the left pin at 10, only the longer trip
        // lies between them.
        assertEquals("10" to "16", bar.leftPinValue to bar.rightPinValue)

        filterAndWait(list, filter, listOf("Szlak z Lubaczowa do Radruża"))
    }

    @Test
    fun theMonthPickerKeepsTheEventsOfThePickedMonthUpToItsLastDays() {
        // Both events are dated in the current year, so picking a month alone selects them.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        standIn.item(130, "event", "Kolędowanie")
        standIn.item(131, "event", "Jarmark sierpniowy")
        // The 30th tests a date near the end of January. The August event must be dropped.
        standIn.add("event", "130,1,\"$year-01-30 10:00:00\",\"$year-01-30 18:00:00\"",
                "131,1,\"$year-08-10 10:00:00\",\"$year-08-10 18:00:00\"", header = "item_id,object_id,date_start,date_end")
        val (list, filter) = listWithFilter(EventListActivity::class.java, CategoryType.EVENT, 2)
        // the events list, restricted to no category, keeps its category tree beside the month
        ScreenKit.waitFor("the category button") { menu(filter).kids().any { (it as? TextView)?.text == filter.getString(R.string.select_category) } }

        // Kept as a TextView because its text must follow the month picked in the carousel.
        val button = openButton(filter, R.string.month) as TextView
        val dialog = filter.childFragmentManager.findFragmentByTag(TreespotFilterFragment.MONTH_DIALOG_TAG) as BaseMonthPickerDialog
        val months = dialog.requireView().findViewById<RecyclerView>(R.id.months_list)
        // the user scrolls January to the middle of the carousel and lets it rest there
        val january = ScreenKit.waitFor { months.kids().firstOrNull { it.findViewById<TextView>(R.id.tittle).text == filter.getString(R.string.january) } }
        // The scroll distance is January's centre minus the carousel's centre. With January
        // centred at 700 px in a 1000 px list, that is 700 − 500 = 200 px down.
        months.smoothScrollBy(0, (january.top + january.bottom) / 2 - months.height / 2)
        // Two seconds of main-looper time let the smooth scroll run out and the carousel settle
        // before the button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(filter.getString(R.string.january), button.text)
        dialog.dismiss()

        filterAndWait(list, filter, listOf("Kolędowanie"))
    }

    /**
     * The map's category filter. GlobalMapActivity runs ENABLE_POI_FILTER from its extras, but no
     * caller passes that task and nothing shows MapFilterCategoryDialog or loads its categories: the test
     * does what such a caller would.
     */
    @Test
    fun theMapFilterDialogLeavesTheMarkersOfTheCategoriesLeftChecked() {
        standIn.add("item_category", "12,\"object\",,3,1,\"2019-05-10 12:00:00\",\"sleep\",1,\"noclegi\",1")
        standIn.add("item_category_translation", "12,\"pl\",\"Noclegi\",")
        // One item in category 12, which with the two monuments makes the three markers awaited
        // below.
        standIn.add("item", "320,,50.0500,22.9000,\"37-600\",12,1,1,\"2019-04-02 10:00:00\",\"2019-05-10 12:00:00\",,\"object\",\"Dolna 1\",,,,1,1,0")
        standIn.add("item_translation", "320,\"pl\",\"Zajazd pod Dębem\",\"\",")
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        // ENABLE_POI_FILTER is put in the extras as the task for the map to run.
        val activity = ScreenKit.start(GlobalMapActivity::class.java, Bundle().putTask(GlobalMapTasks.ENABLE_POI_FILTER.key))
        val fragment = activity.dataFragment as AbstractMapFragment
        // The map view's shadow gives its map, and that map's own shadow lists the markers added
        // to it.
        val map = Shadow.extract<ShadowGoogleMap>(Shadow.extract<ShadowMapView>(fragment.mapView).map)
        ScreenKit.waitFor("three markers") { map.markers.size == 3 }

        // The categories are loaded into the activity's filter view model before the dialog is
        // shown, so the dialog has rows to list.
        ViewModelProviders.of(activity).get(TreespotFilterViewModel::class.java).loadCategoriesForFilterDialog(CategoryType.PLACE)
        // Shown in the map fragment's child manager under the category dialog tag.
        val dialog = MapFilterCategoryDialog().also { it.show(fragment.childFragmentManager, TreespotFilterFragment.CATEGORY_FILTER_DIALOG_TAG) }
        ScreenKit.idle()
        val rows = ScreenKit.rows(dialog.requireView().findViewById(R.id.category_list), 2)
        assertEquals("Zabytki", rows[0].findViewById<TextView>(R.id.filter_category_parent_text).text)
        // Unchecking the monuments removes the town hall's and the church's markers, leaving the
        // inn.
        rows[0].findViewById<View>(R.id.filter_parent_checkbox).performClick()
        dialog.dismiss()

        // Polled until exactly one marker is left, whose title must be the inn's name.
        assertEquals(listOf("Zajazd pod Dębem"), ScreenKit.waitFor { map.markers.map { it.title }.takeIf { it.size == 1 } })
    }
}
