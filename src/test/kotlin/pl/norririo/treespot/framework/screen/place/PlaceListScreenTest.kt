/*
 * Opens PlaceListActivity the way the category tree does, with a category id, the PLACE type and
 * the LOAD_BY_CATEGORY_ID task, and checks the rows it shows. setUp adds two weighted places and
 * the accommodation data before rebuilding the database, so category 1 has four places weighing
 * 20, 10, 8 and 0. The tests read rows and names through ScreenKit, use the filter panel and its
 * view model for sorting, type into the search field and open an empty category; tearDown closes
 * the screens each test started.
 */
package pl.norririo.treespot.framework.screen.place

import pl.norririo.framework.core.taskSystem.TaskServiceState
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.filterAndSort.BaseFilterFragment
import pl.norririo.framework.core_treespot_framework.filterAndSort.SortDialog
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.animated_search_view_library.SimpleSearchView
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.accommodation
import pl.norririo.treespot.framework.screen.ScreenKit.item
import pl.norririo.treespot.framework.screen.ScreenKit.names
import pl.norririo.treespot.framework.screen.filter.FilterFragment
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import androidx.lifecycle.ViewModelProviders
import io.reactivex.subjects.BehaviorSubject

/** The place list as a category opens it: order, distance, sorting, search and the empty list. */
@RunWith(RobolectricTestRunner::class)
class PlaceListScreenTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    /** Category 1 of the stand-in holds Ratusz w Lubaczowie (weight 10) and Cerkiew w Radrużu (8); the accommodation's places are in others. */
    @Before
    fun setUp() {
        standIn.item(100, "object", "Zamek w Lubaczowie", weight = 20)
        standIn.item(101, "object", "Basznia", weight = 0)
        standIn.accommodation()
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
    }

    /** As the category tree opens one category. */
    private fun openCategory(id: Int) = ScreenKit.start(PlaceListActivity::class.java, Bundle().putCategoryId(id)
            .putCategoryType(CategoryType.PLACE).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key))

    @Test
    fun placesOfTheCategoryComeHeaviestFirstAndATapOpensThePlace() {
        val list = openCategory(1)

        // Heaviest first: Zamek (20), Ratusz (10), Cerkiew (8), Basznia (0), from the weights in
        // setUp and the note above it.
        assertEquals(listOf("Zamek w Lubaczowie", "Ratusz w Lubaczowie", "Cerkiew w Radrużu", "Basznia"), names(list, 4))

        // Row 0 is Zamek, id 100, so the detail's extras must carry 100.
        ScreenKit.rows(list.findViewById(R.id.list))[0].performClick()
        val detail = ScreenKit.nextStarted(list)
        assertEquals(ItemDetailActivity::class.java.name, detail.component?.className)
        assertEquals(100, detail.extras!!.itemId)
    }

    @Test
    fun eachRowShowsHowFarThePlaceIsFromTheUser() {
        val app = RuntimeEnvironment.getApplication()
        // Permissions are granted before the list opens, and the fix is sent only after four rows
        // exist.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val list = openCategory(1)
        ScreenKit.rows(list.findViewById(R.id.list), 4)
        // the rows are shown before the first location fix comes
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            // The GPS provider is enabled before the fix at 50.2, 23.2 is simulated.
            simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.2; longitude = 23.2; time = System.currentTimeMillis() })
        }
        // name, address and, once the location is known, the distance
        assertEquals(listOf("0 m", "7,3 km", "13 km", "0 m"), ScreenKit.waitFor("distances") {
            // Each row shows name, address and distance; takeIf yields null until all four rows
            // have three texts with a non-empty distance, and then the third texts are compared.
            // The strings must match exactly, with a comma and one decimal in 7,3 km but none in
            // 13 km.
            ScreenKit.rows(list.findViewById(R.id.list), 4).map { ScreenKit.shownTexts(it) }.takeIf { rows -> rows.all { it.size == 3 && it[2].isNotEmpty() } }
        }.map { it[2] })
    }

    @Test
    fun theFilterPanelSortsByTheChosenOptionAndTheOrderReversesIt() {
        val list = openCategory(1)
        ScreenKit.rows(list.findViewById(R.id.list), 4)
        val filter = ScreenKit.filterPanel(list)
        val filterViewModel = ViewModelProviders.of(list).get(TreespotFilterViewModel::class.java)
        // The panel's filters are awaited through the subject's hasValue, so the sort controls act
        // on a loaded panel; the cast expects filterViewModelSubject to be a BehaviorSubject.
        ScreenKit.waitFor("the panel's filters") { (filterViewModel.filterViewModelSubject as BehaviorSubject).hasValue() }

        // the sort button shows the first option; the dialog offers name, distance and weight
        val sortButton = filter.requireView().findViewById<android.view.ViewGroup>(R.id.sorter_menu).getChildAt(1) as TextView
        // The sort button is the second child of sorter_menu, and it starts on the name option.
        assertEquals(list.getString(R.string.name), sortButton.text)
        sortButton.performClick()
        ScreenKit.idle()
        // ScreenKit.idle above lets the click show the SortDialog, found by SORT_DIALOG_TAG; its
        // first row is the name option, and the filter button applies it.
        val dialog = filter.childFragmentManager.findFragmentByTag(BaseFilterFragment.SORT_DIALOG_TAG) as SortDialog
        val items = (dialog.dialog as MaterialDialog).recyclerView
        ScreenKit.rows(items, 3)[0].performClick()
        filter.requireView().findViewById<android.view.View>(R.id.filter_button).performClick()

        // only the category's places, sorted
        assertEquals(listOf("Basznia", "Cerkiew w Radrużu", "Ratusz w Lubaczowie", "Zamek w Lubaczowie"), ScreenKit.waitFor {
            // takeIf waits until Zamek is no longer first, which means the heaviest-first order
            // has been replaced by ascending names.
            names(list, 4).takeIf { it.first() != "Zamek w Lubaczowie" }
        })
        // the button, pressed again, closes the panel
        list.findViewById<android.view.View>(R.id.list_filter_button).performClick()
        ScreenKit.idle()
        // The same list_filter_button that opened the panel closes it, and no FilterFragment may
        // remain.
        assertTrue(list.supportFragmentManager.fragments.none { it is FilterFragment })

        // With the panel closed, a name sort whose third argument is true goes straight into the
        // view model, followed by an empty filter list; the first name moving from Basznia to
        // Zamek shows that the name order is reversed.
        filterViewModel.pickedCollectionSortSubject.onNext(listOf(CollectionSortOption(SimpleItem.nameComparator.name, 1, true)))
        filterViewModel.filterSubject.onNext(emptyList())
        assertEquals("Zamek w Lubaczowie", ScreenKit.waitFor { names(list, 4).first().takeIf { it != "Basznia" } })
    }

    @Test
    fun theSearchFieldKeepsOnlyPlacesWithTheTypedName() {
        val list = openCategory(1)
        ScreenKit.rows(list.findViewById(R.id.list), 4)

        list.findViewById<SimpleSearchView>(R.id.search_view).editText.setText("cerk")

        // The lower-case query cerk still keeps Cerkiew w Radrużu, so the match ignores case, and
        // no other place of the category matches it.
        assertEquals(listOf("Cerkiew w Radrużu"), ScreenKit.waitFor { names(list).takeIf { it.size == 1 } })
    }

    @Test
    fun aCategoryWithoutPlacesShowsTheEmptyListLayout() {
        // Category 199 holds no places in this data, so the list shows the empty_list text and its
        // adapter has no items.
        val list = openCategory(199)

        ScreenKit.waitFor { list.getString(R.string.empty_list) in ScreenKit.shownTexts(list.window.decorView) }
        assertEquals(0, list.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }
}
