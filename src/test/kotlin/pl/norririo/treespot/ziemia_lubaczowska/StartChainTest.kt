/*
 * Follows the app's start as a user sees it: the splash starts BackgroundTaskService with weighted
 * start tasks, marks the first run and starts IntroActivity, whose first tab is
 * ForTouristsIntroFragment. Robolectric only records the started service, so the test runs the
 * update task itself through ContentStandIn.updateDatabase, then checks the intro's toast and the
 * rows the server delivered. The second test checks that each drawer entry finishes the intro,
 * starts it again and then opens its own screen.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import android.os.Looper
import android.app.Application
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.framework.core.coroutine.CoroutineDelayConfig
import pl.norririo.framework.core.extensions.getTaskWeight
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.intro.ForTouristsIntroFragment
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyTripListActivity
import pl.norririo.treespot.framework_core.ApplicationPreferences
import pl.norririo.treespot.framework_core.ProjectSettings
import pl.norririo.treespot.ziemia_lubaczowska.service.BackgroundTaskService
import pl.norririo.treespot.ziemia_lubaczowska.splash.SplashActivity

/** The app's start: App, the splash with its background service, then the intro screen. */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    @get:Rule
    val standIn = ContentStandIn()

    @Before
    fun waitForTheDatabase() {
        // Waits for the app's recreation job so that the database is ready before any screen reads
        // it.
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
    }

    @Test
    fun splashStartsTheUpdateServiceRecordsTheFirstRunAndOpensTheIntroWhichToastsTheUpdateFromTheServer() {
        val app: Application = RuntimeEnvironment.getApplication()
        // The test runs with the app's own App class, so the chain below uses its real setup.
        assertTrue(app is App)
        CoroutineDelayConfig.enableTesting(0)

        // setup() takes the splash through create, start and resume; idling the looper then runs
        // what it posted.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the service gets every start task with its weight: database update first, router last
        val service = shadowOf(app).nextStartedService
        assertEquals(BackgroundTaskService::class.java.name, service.component?.className)
        // The !! fails the test if the splash started the service without extras.
        val extras = service.extras!!
        assertEquals(80, extras.getTaskWeight(TreespotTaskConstants.UPDATE_DATABASE_TASK.key))
        assertEquals(110, extras.getTaskWeight(TreespotTaskConstants.CREATE_BASE_ROUTER_TASK.key))
        assertTrue(ApplicationPreferences().wasFirstTimeRun)

        // The splash's start of IntroActivity is only recorded; the activity is built from that
        // intent below.
        val intro = shadowOf(splash).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, intro.component?.className)
        assertTrue(splash.isFinishing)

        val introActivity = Robolectric.buildActivity(IntroActivity::class.java, intro).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(introActivity.supportFragmentManager.findFragmentById(R.id.data_fragment_container) is ForTouristsIntroFragment)

        // the service's update task fills the tables from the server (assets hold only item 1) and the intro toasts it
        assertEquals(TaskServiceState.IDLE, standIn.updateDatabase())
        // Runs the main-thread work the update posted, so the toast exists when it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.showedToast(app.getString(R.string.downloaded_database)))
        // Calling moveToNext once per element reads the rows in order, one English name per item
        // id.
        val names = TreespotDatabaseManager.currentDatabase.treespotDatabaseHelper.readableDatabase
            .rawQuery("SELECT name FROM item_translation WHERE lang = 'en' ORDER BY item_id", null)
            .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        assertEquals(listOf("Lubaczów Town Hall", "Radruż Orthodox Church", "Lubaczów to Radruż trail"), names)
    }

    @Test
    fun drawerItemsRestartFromTheIntroAndOpenTheirScreens() {
        // Built without an intent, as a launcher would start it.
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val drawer = intro.inflater.resideMenu!!.getRightMenuView()!!
        // Robolectric hands the started activities out newest first
        fun started() = generateSequence { shadowOf(intro).nextStartedActivity }.toList().reversed()

        // bound by CustomMenuListener: the news articles
        drawer.findViewById<View>(R.id.drawer_news).performClick()
        assertTrue(intro.isFinishing)
        // Destructuring needs at least two recorded starts and takes the first two.
        val (restart, news) = started()
        assertEquals(IntroActivity::class.java.name, restart.component?.className)
        assertEquals(ArticleListActivity::class.java.name, news.component?.className)
        assertEquals(ProjectSettings.NEWS_CATEGORY_ID, news.extras!!.getCategoryId())

        // bound by TreespotNavigator to CustomMenuListener's trip action
        drawer.findViewById<View>(R.id.drawer_trips).performClick()
        // The news click's starts were drained above, so only this click's restart and trip list
        // remain.
        assertEquals(listOf(IntroActivity::class.java.name, CategoryLegacyTripListActivity::class.java.name),
            started().map { it.component?.className })
    }
}
