/*
 * Runs the app's entry screen. The base class first adds a ForTouristsIntroFragment to the panel,
 * and the tab buttons later swap it through replaceFragment. replaceFragment also keeps
 * dataFragment pointing at the shown fragment, so the base class's back-press and new-intent
 * handling reach that fragment. checkIfPlaceCategoryHasChildrenAndStartActivity queries a
 * category's public subcategories on the io scheduler, then picks the screen to open on the main
 * thread.
 */
package pl.norririo.treespot.framework.screen.intro

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.state.TitleProvider
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.repository.CategoryRepository
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyPlaceListActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * The first screen: three tabs (for tourists, meet us, our media) above a panel showing the
 * chosen intro fragment. The tiles of the panels open the app's screens; the scan button starts the
 * QR scanner, whose result App's qrListener takes.
 */
class IntroActivity : BaseTreespotActivity() {

    /**
     * Only the first panel: the base onCreate adds it with the intent extras as arguments on a
     * fresh start. Afterwards replaceFragment, or the base class's restore step, reassigns it.
     */
    override var dataFragment: AbstractPostFragment = ForTouristsIntroFragment()

    override val titleProvider: RxRelay<String> by lazy { TitleProvider.withSimple(R.string.app_name) }

    /**
     * The base onCreate and replaceFragment both put fragments into R.id.data_fragment_container,
     * so this layout has to contain that container.
     */
    override val layoutId: Int = R.layout.activity_intro

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tabs pass false and keep no back-stack entry, so back leaves the screen instead of
        // stepping through earlier tabs. Each tap builds a new fragment, even for the tab already
        // shown.
        findViewById<View>(R.id.intro_for_tourists).setOnClickListener { replaceFragment(ForTouristsIntroFragment(), false) }
        findViewById<View>(R.id.intro_meet_us).setOnClickListener { replaceFragment(MeetUsIntroFragment(), false) }
        findViewById<View>(R.id.intro_our_media).setOnClickListener { replaceFragment(OurMediaIntroFragment(), false) }
        findViewById<View>(R.id.intro_scan).setOnClickListener { IntentIntegrator(this).initiateScan() }
    }

    /**
     * Shows [fragment] in the panel; with [addToBackStack] the back button returns to the panel
     * shown before (a tab switch replaces it instead).
     */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.data_fragment_container, fragment)
                .apply { if (addToBackStack) addToBackStack(null) }
                .commit()
        (fragment as? AbstractPostFragment)?.let { dataFragment = it }
    }

    /**
     * A place category with subcategories opens the category tree, one without them the list of
     * its places; [title] names the list.
     */
    fun checkIfPlaceCategoryHasChildrenAndStartActivity(categoryId: Int, title: String) {
        // Selects categories whose parent is categoryId and whose public-app flag is 1, so hidden
        // subcategories do not count as children.
        val childrenSql = CategorySqlBuilder()
                .withName()
                .filterByParentId { FilterOption.EQ(it, categoryId) }
                .filterByPublicApp { FilterOption.EQ(it, 1) }
                .buildSql()
        // The subscription joins onDestroyCompositeDisposable, the container the base class also
        // uses for its title. A query error only prints the stack trace and opens nothing.
        onDestroyCompositeDisposable.add(
                CategoryRepository().getAndConvertItems(childrenSql)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ children ->
                            val bundle = Bundle()
                                    .putCategoryType(CategoryType.PLACE)
                                    .putCategoryId(categoryId)
                                    .putTitle(title)
                            // Example: category 12 with two public subcategories opens
                            // CategoryLegacyPlaceListActivity with type PLACE, id 12 and the
                            // title. With none, it opens PlaceListActivity with the same bundle
                            // plus the task.
                            if (children.isNotEmpty()) {
                                startWithBundle(bundle, CategoryLegacyPlaceListActivity::class.java)
                            } else {
                                // Only the plain list gets a task, because the list screen chooses
                                // its loader from the task in the extras.
                                bundle.putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key)
                                startWithBundle(bundle, PlaceListActivity::class.java)
                            }
                        }, { it.printStackTrace() })
        )
    }
}
