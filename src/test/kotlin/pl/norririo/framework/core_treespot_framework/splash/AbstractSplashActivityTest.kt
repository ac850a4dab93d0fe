package pl.norririo.framework.core_treespot_framework.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module.module
import org.koin.standalone.KoinContainer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.DatabaseInitializator
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ActionTag
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

@RunWith(RobolectricTestRunner::class)
class AbstractSplashActivityTest {

    /**
     * Records what the base activity passes in instead of starting tasks or opening a screen, so
     * the test can read both afterwards.
     */
    class TestSplashActivity : AbstractSplashActivity() {
        override val layoutId = R.layout.activity_google_play_services
        var tasks: Bundle? = null
        var finishedWith: Bundle? = null
        /**
         * Keeps the task bundle the base activity built; being suspend, it is called from a
         * coroutine.
         */
        override suspend fun initStartTasks(savedInstanceState: Bundle) { tasks = savedInstanceState }
        override fun onFinished(extras: Bundle?) { finishedWith = extras }
    }

    /**
     * Three start tasks, one of them without a weight, and one offline task that must not reach
     * the start bundle.
     */
    private val provider = object : ServiceTaskProvider {
        override val allServiceTasks: List<Pair<ServiceTask, Int?>> =
            listOf(TreespotTaskConstants.CREATE_BASE_ROUTER_TASK to 110, TreespotTaskConstants.UPDATE_DATABASE_TASK to 80, TreespotTaskConstants.LOAD_GPX_FILES to null)
        override val offlineDataServiceTasks: List<Pair<ServiceTask, Int?>> = listOf(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 1)
        override fun getServiceTasks(offlineDataType: OfflineDataType) = offlineDataServiceTasks
    }

    @Test
    fun startsWithTheWeightsOfAllServiceTasksAndFinishes() {
        // Initializes the database layer with settings that throw on any read.
        DatabaseApplication.initialize(DatabaseInitializator(RuntimeEnvironment.getApplication(), object : AbstractDatabaseSettings() {
            override val databaseManager get() = TODO()
            override val databaseConfigurations get() = TODO()
            override val routerSettings get() = TODO()
        }))
        // Starts Koin with only the task provider, which the activity must resolve to build its
        // task bundle.
        KoinContainer.start(RuntimeEnvironment.getApplication(), listOf(module { single<ServiceTaskProvider> { provider } }))
        BaseTreespotApplication.settings = object : AbstractApplicationSettings() {
            override val databaseSettings get() = TODO()
            override val pushSettings get() = TODO()
            override val valuesFormatter get() = TODO()
            override val baseCameraUpdateIngredients get() = TODO()
            override val backgroundTaskServiceClass get() = TODO()
            // Apart from placeHolderDrawable, this is the only settings value the splash can read
            // without a NotImplementedError.
            override val introActivityClass: Class<*> = Any::class.java
            override val fontSettings get() = TODO()
            override val placeHolderDrawable = 0
            override val offlineMapsBounds get() = TODO()
        }
        // A navigator that does nothing, so any navigation the activity triggers has no effect.
        BaseTreespotApplication.projectNavigator = object : ProjectNavigator {
            override fun initTreespotViews(context: Context, activityView: View, clear: Boolean) {}
            override fun invoke(context: Context, tag: ActionTag, bundle: Bundle?) {}
        }
        // An extra on the launching intent that must come back unchanged in onFinished.
        val extras = Bundle().apply { putString("url", "http://example.org") }

        // create() runs onCreate, and idling the main looper then runs whatever onCreate queued
        // there; the checks below depend on that work.
        val activity = Robolectric.buildActivity(TestSplashActivity::class.java, Intent().putExtras(extras)).create().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tasks = activity.tasks!!
        assertEquals(110, tasks.getServiceTaskWeight(TreespotTaskConstants.CREATE_BASE_ROUTER_TASK))
        assertEquals(80, tasks.getServiceTaskWeight(TreespotTaskConstants.UPDATE_DATABASE_TASK))
        // A task listed with a null weight is stored with weight 1.
        assertEquals(1, tasks.getServiceTaskWeight(TreespotTaskConstants.LOAD_GPX_FILES))
        // A task outside allServiceTasks is absent from the bundle, and an absent task reads as
        // weight 0.
        assertEquals(0, tasks.getServiceTaskWeight(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK))
        assertEquals("http://example.org", activity.finishedWith!!.getString("url"))
        assertTrue(activity.isFinishing)
    }
}
