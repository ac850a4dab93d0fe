/*
 * Starts the app's screens on the database the app builds and checks what each one shows or opens.
 * setUp waits for the app's recreation job, so each test starts on a built database. tearDown
 * closes every screen a test started. execSql adds rows before a screen starts. The tests use
 * ScreenKit's start and nextStarted to follow the intents that clicks and helper calls produce.
 */
package pl.norririo.treespot.framework.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.extensions.putMultimedia
import pl.norririo.framework.core.extensions.putURL
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.treespot.framework.screen.audioguide.AudioguideActivity
import pl.norririo.treespot.framework.screen.general.WebViewActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.framework.screen.panorama.PanoramaActivity
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailActivity
import pl.norririo.framework.core.extensions.getTitle
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core_treespot_framework.baseFragment.GooglePlayServicesActivity
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.android_weather_library.screen.WeatherFragment
import pl.norririo.library.animated_search_view_library.SimpleSearchView
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit.closeAll
import pl.norririo.treespot.framework.screen.ScreenKit.idle
import pl.norririo.treespot.framework.screen.ScreenKit.nextStarted
import pl.norririo.treespot.framework.screen.ScreenKit.start
import pl.norririo.treespot.framework.screen.article.detail.ArticleDetailActivity
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.event.detail.EventDetailActivity
import pl.norririo.treespot.framework.screen.event.list.EventListActivity
import pl.norririo.treespot.framework.screen.general.AboutAppActivity
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.intro.MeetUsIntroFragment
import pl.norririo.treespot.framework.screen.intro.MultimediaIntroFragment
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyPlaceListActivity
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyTripListActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework.screen.settings.SettingsActivity
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity
import pl.norririo.treespot.framework.screen.weather.WeatherActivity
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/** The app's screens, on the database App builds from the assets. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Before
    fun setUp() {
        // A null job means nothing is being rebuilt, and the join is skipped.
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
    }

    @After
    fun tearDown() = closeAll()

    /**
     * The statement runs on a separate thread. get() blocks until it has finished and rethrows any
     * SQL error, so the rows exist before the next screen starts.
     */
    private fun execSql(sql: String) = Executors.newSingleThreadExecutor().submit(Callable {
        TreespotDatabaseManager.currentDatabase.useWritableDatabase { it.execSQL(sql) }
    }).get()

    @Test
    fun introTabsSwapThePanelAndMultimediaOpensOverMeetUs() {
        val intro = start(IntroActivity::class.java)

        // Each intro tab replaces the fragment in data_fragment_container. idle runs the pending
        // transaction before it is read.
        intro.findViewById<View>(R.id.intro_meet_us).performClick()
        idle()
        assertTrue(intro.supportFragmentManager.findFragmentById(R.id.data_fragment_container) is MeetUsIntroFragment)

        intro.findViewById<View>(R.id.intro_multimedia).performClick()
        idle()
        assertTrue(intro.supportFragmentManager.findFragmentById(R.id.data_fragment_container) is MultimediaIntroFragment)

        // Back returns to MeetUsIntroFragment, so opening multimedia put the earlier panel on the
        // back stack.
        intro.onBackPressed()
        idle()
        assertTrue(intro.supportFragmentManager.findFragmentById(R.id.data_fragment_container) is MeetUsIntroFragment)
    }

    @Test
    fun aPlaceCategoryWithSubcategoriesOpensTheCategoryTreeOtherwiseThePlaceList() {
        // category 1 (assets) gets a public subcategory 2
        execSql("INSERT INTO item_category (id, type, parent_id, sequence, public_app) VALUES (2, 'object', 1, 1, 1)")
        // The new category gets a Polish and an English name, like the categories the app ships
        // with.
        execSql("INSERT INTO item_category_translation (item_category_id, lang, name) VALUES (2, 'pl', 'Kościoły'), (2, 'en', 'Churches')")
        val intro = start(IntroActivity::class.java)

        // Category 1 now has a public child, so the category tree opens with id 1.
        intro.checkIfPlaceCategoryHasChildrenAndStartActivity(1, "Zabytki")
        val tree = nextStarted(intro)
        assertEquals(CategoryLegacyPlaceListActivity::class.java.name, tree.component?.className)
        assertEquals(1, tree.extras!!.getCategoryId())

        // Category 2 has no children, so the place list opens with the given title.
        intro.checkIfPlaceCategoryHasChildrenAndStartActivity(2, "Kościoły")
        val list = nextStarted(intro)
        assertEquals(PlaceListActivity::class.java.name, list.component?.className)
        assertEquals("Kościoły", list.extras!!.getTitle())
        // The load-by-category task key is stored as an int greater than 0 in the list's extras.
        assertTrue(list.extras!!.getInt(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key) > 0)
    }

    @Test
    fun aListScreenRunsTheTaskOfItsExtrasAndFiltersByTheSearchField() {
        val byCategory = start(PlaceListActivity::class.java, Bundle().putCategoryId(1)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key).putTitle("Zabytki"))
        val allPlaces = start(PlaceListActivity::class.java)

        val sqlByCategory = listFragmentSql(byCategory)
        // The category filter adds to the all-places SQL, so its text is longer and names a
        // category.
        assertTrue(sqlByCategory.length > listFragmentSql(allPlaces).length)
        assertTrue(sqlByCategory.contains("category", ignoreCase = true))

        val search = byCategory.findViewById<SimpleSearchView>(R.id.search_view)
        // Text typed in the search field reaches the view model's name filter. blockingFirst reads
        // the value the relay holds.
        search.editText.setText("ratusz")
        assertEquals("ratusz", byCategory.viewModel.nameFilterRelay.subject.blockingFirst().toString())
    }

    private fun listFragmentSql(activity: PlaceListActivity) =
            (activity.dataFragment as pl.norririo.treespot.framework.screen.place.placeList.PlaceListFragment)
                    .itemSqlBuilder.buildSql().toString()

    @Test
    fun weatherIsAskedOfTheContentServerForTheAppsRegion() {
        val weather = start(WeatherActivity::class.java)

        val fragment = weather.supportFragmentManager.findFragmentById(R.id.data_fragment_container) as WeatherFragment
        val arguments = fragment.requireArguments()
        val name = WeatherFragment::class.java.name
        // The fragment's arguments are keyed by its class name plus a suffix. Here they carry the
        // content server's base URL and the region's coordinates.
        assertEquals(BaseTreespotApplication.manager.baseUrl, arguments.getString(name + "URL"))
        assertEquals(50.156126, arguments.getDouble(name + "LAT"), 1e-9)
        assertEquals(23.123, arguments.getDouble(name + "LONG"), 1e-9)
    }

    @Test
    fun eachScreenStartsWithTheExtrasTheAppPasses() {
        val item = Bundle().putItemId(1)
        // Each screen is paired with the extras that the app's own navigation puts in its intent.
        val screens: List<Pair<Class<out FragmentActivity>, Bundle>> = listOf(
                ArticleListActivity::class.java to Bundle().putCategoryType(CategoryType.ARTICLE).putCategoryId(5)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key),
                EventListActivity::class.java to Bundle().putCategoryType(CategoryType.EVENT)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key),
                TripListActivity::class.java to Bundle().putCategoryType(CategoryType.TRIP)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key),
                CategoryLegacyTripListActivity::class.java to Bundle().putCategoryType(CategoryType.TRIP)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key),
                CategoryLegacyPlaceListActivity::class.java to Bundle().putCategoryType(CategoryType.PLACE).putCategoryId(1),
                ItemDetailActivity::class.java to item,
                ArticleDetailActivity::class.java to item,
                EventDetailActivity::class.java to item,
                PlannerActivity::class.java to Bundle(),
                SettingsActivity::class.java to Bundle(),
                AboutAppActivity::class.java to Bundle().putTitle("O aplikacji"),
                WebViewActivity::class.java to Bundle().putTitle("Polityka prywatności").putURL("http://vendor.example/privacy-policy"),
                CategoryListActivity::class.java to Bundle().putCategoryType(CategoryType.PLACE),
                TripDetailActivity::class.java to Bundle().putItemId(1).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID.key),
                PanoramaActivity::class.java to Bundle().putMultimedia(Multimedia(1, 1, MultimediaType.PANORAMA)).apply { putBoolean("SHOW_DETAIL", true) },
                AudioguideActivity::class.java to Bundle(),
                GooglePlayServicesActivity::class.java to Bundle()
        )
        // Every screen is started in turn and stays open until tearDown closes them all.
        screens.forEach { (screen, extras) ->
            val activity = start(screen, extras)
            if (activity is BaseTreespotActivity) {
                // Only BaseTreespotActivity screens have a dataFragment. The screen's simple name
                // marks which one failed.
                assertTrue(screen.simpleName, activity.dataFragment.isAdded)
            }
        }
    }
}
