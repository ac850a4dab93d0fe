/*
 * Tests the place category screens under Robolectric, after setUp adds the accommodation category
 * and rebuilds the database. One test follows the intro's accommodation tile to the category tree,
 * where a subcategory row and the All row each start a PlaceListActivity. The other opens the
 * category grid. There a recommended place opens its detail screen, a category without
 * subcategories starts a list by its id, and one with subcategories shows them in a dialog first.
 * Row texts are read through texts, which gives null for a row lacking the given view.
 */
package pl.norririo.treespot.framework.screen.listCategory

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.accommodation
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.CategoryDialogListFragment
import pl.norririo.treespot.framework.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyPlaceListActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** The place category screens on the stand-in's data with an accommodation category (12) of two subcategories. */
@RunWith(RobolectricTestRunner::class)
class CategoryScreensTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    @Before
    fun setUp() {
        // The accommodation rows are added before every test, and the update must end in IDLE
        // before any screen starts.
        standIn.accommodation()
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
    }

    /**
     * Reads the text of view id in each row, or null where a row has no such view.
     */
    private fun texts(rows: List<View>, id: Int) = rows.map { it.findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun theAccommodationTileListsItsSubcategoriesWhereOneOrAllOpensThePlaces() {
        val intro = ScreenKit.start(IntroActivity::class.java)
        intro.findViewById<View>(R.id.intro_acommodation).performClick()
        val tree = ScreenKit.start(CategoryLegacyPlaceListActivity::class.java, ScreenKit.nextStarted(intro))
        val list = tree.findViewById<RecyclerView>(R.id.category_list)

        // the one category of the tile is not shown itself: its subcategories are, under All
        val rows = ScreenKit.rows(list, 3)
        assertEquals(listOf(tree.getString(R.string.all), "Hotele", "Agroturystyka"), texts(rows, R.id.category_parent_name))

        // The third row is Agroturystyka, whose click must carry category id 301.
        rows[2].performClick()
        val byChild = ScreenKit.nextStarted(tree)
        assertEquals(PlaceListActivity::class.java.name, byChild.component?.className)
        assertEquals(301, byChild.extras!!.getCategoryId())

        // All lists the places of both subcategories; the names are sorted so the check does not
        // depend on the list's order.
        rows[0].performClick()
        val all = ScreenKit.start(PlaceListActivity::class.java, ScreenKit.nextStarted(tree))
        assertEquals(listOf("Agroturystyka Pod Lipą", "Hotel Lubaczów"), ScreenKit.names(all, 2).sorted())
    }

    @Test
    fun theCategoryGridOpensSubcategoriesInADialogAndTheRecommendedPlaceOpensThePlace() {
        val grid = ScreenKit.start(CategoryListActivity::class.java, Bundle().putCategoryType(CategoryType.PLACE))
        val rows = ScreenKit.rows(grid.findViewById(R.id.category_list), 2)
        assertEquals(listOf("Zabytki", "Noclegi"), texts(rows, R.id.category_name))
        // The recommended pager fills in after the grid, so its texts are polled until the town
        // hall appears.
        ScreenKit.waitFor { "Ratusz w Lubaczowie" in ScreenKit.shownTexts(grid.findViewById(R.id.recommended_items_pager)) }
        // Exactly one CategoryDialogListFragment must exist; the recommended place fragments sit
        // two child managers below it.
        val fragment = grid.supportFragmentManager.fragments.filterIsInstance<CategoryDialogListFragment>().single()
        fragment.childFragmentManager.fragments.single().childFragmentManager.fragments
                .filterIsInstance<RecommendedPlaceFragment>().first().requireView().performClick()
        val place = ScreenKit.nextStarted(grid)
        assertEquals(ItemDetailActivity::class.java.name, place.component?.className)
        assertEquals(1, place.extras!!.itemId)

        // The monuments category has no subcategories, so its click starts a list for category 1
        // straight away.
        rows[0].performClick()
        assertEquals(1, ScreenKit.nextStarted(grid).extras!!.getCategoryId())

        // The accommodation category has subcategories, so its click shows the dialog, which is
        // attached once the looper idles.
        rows[1].performClick()
        ScreenKit.idle()
        val dialog = (fragment.childFragmentManager.findFragmentByTag("categoryDialog") as CategoryDialog).dialog as MaterialDialog
        assertEquals("Noclegi", dialog.titleView.text.toString())
        // The dialog's first row is Hotele, whose click must carry category 300 and the
        // LOAD_BY_CATEGORY_ID task.
        ScreenKit.rows(dialog.recyclerView, 2)[0].performClick()
        val byChild = ScreenKit.nextStarted(grid)
        assertEquals(300, byChild.extras!!.getCategoryId())
        assert(byChild.extras!!.taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key))
    }
}
