/*
 * Drives the settings screen under Robolectric and follows an update request from the checkboxes
 * into the intent that starts BackgroundTaskService, then into the service's own task choice. The
 * service state pushed through TaskEmitter.BackgroundTaskEmitter is shared between tests, so setUp
 * resets it before each screen starts. The main looper must be idled after a screen starts or a
 * state is pushed, or the screen does not react. Other tests cover the about and privacy entries
 * and a fragment whose view was rebuilt.
 */
package pl.norririo.treespot.framework.screen.settings

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.framework.core.extensions.URL
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadMapTask
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.general.AboutAppActivity
import pl.norririo.treespot.framework.screen.general.WebViewActivity
import pl.norririo.treespot.ziemia_lubaczowska.service.BackgroundTaskService

/** The settings screen: the update choices to the background service, the last update date, about and privacy. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Before
    fun setUp() {
        // Waits for any pending application rebuild, so the manager and settings read below belong
        // to the finished application.
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        // the splash's service run has ended
        TaskEmitter.BackgroundTaskEmitter.pushServiceState(TaskServiceState.IDLE)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume, and idling afterwards runs the
     * posted work that fills the views.
     */
    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { idle() }

    @Test
    fun updateStartsTheServiceWithTheCheckedChoicesAndTheServiceRunsThoseTasks() {
        val memory = BaseTreespotApplication.manager.memory
        val lastUpdate = memory.lastModifiedTime
        // The value must be set before start() because the screen reads it during setup; finally
        // restores it even if start throws, since memory outlives this test.
        memory.lastModifiedTime = 1557489600 // 2019-05-10 12:00 UTC
        val settings = try { start() } finally { memory.lastModifiedTime = lastUpdate }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals("10.05.2019", settings.findViewById<TextView>(R.id.last_update).text.toString())

        // nothing checked: nothing starts
        val update = settings.findViewById<View>(R.id.update_button)
        update.performClick()
        assertNull(app.nextStartedService)

        listOf(R.id.database_checkbox, R.id.photo_checkbox, R.id.maps_checkbox)
            .forEach { settings.findViewById<CheckBox>(it).isChecked = true }
        update.performClick()

        val intent = app.nextStartedService
        assertEquals(BackgroundTaskService::class.java.name, intent.component!!.className)
        val extras = intent.extras!!
        val chosen = listOf(TreespotTaskConstants.UPDATE_DATABASE_TASK, TreespotTaskConstants.DOWNLOAD_GPX_TASK,
            TreespotTaskConstants.DOWNLOAD_PICTURES_TASK, TreespotTaskConstants.DOWNLOAD_MAP_TASK)
        // Three boxes mark four tasks with weight 1, while the panorama task has no box here and
        // stays at 0.
        assertEquals(listOf(1, 1, 1, 1, 0), (chosen + TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK).map { extras.getServiceTaskWeight(it) })
        val settingsOfApp = BaseTreespotApplication.settings
        assertEquals(settingsOfApp.offlineMapsBounds, extras.getParcelable<LatLngBounds>("offlineMapsBounds"))
        // The intent also carries the offline map area from the app settings and the zoom range 7
        // to 14.
        assertEquals(listOf(7, 14), listOf(extras.getInt("minOfflineMapsZoom"), extras.getInt("maxOfflineMapsZoom")))

        // the service picks just those tasks, in its list's order
        val service = Robolectric.buildService(BackgroundTaskService::class.java, intent).create().get()
        // pickTasks reads only the extras, so the service can be asked directly without being run.
        val picked = service.pickTasks(extras)
        // Pictures come before GPX here, unlike in chosen, because the service keeps its own list
        // order.
        assertEquals(listOf(TreespotTaskConstants.UPDATE_DATABASE_TASK, TreespotTaskConstants.DOWNLOAD_PICTURES_TASK,
            TreespotTaskConstants.DOWNLOAD_GPX_TASK, TreespotTaskConstants.DOWNLOAD_MAP_TASK), picked.map { it.serviceTask })
        assertEquals(DownloadMapTask::class.java, picked.last().javaClass)

        // while the service works the button takes no clicks
        TaskEmitter.BackgroundTaskEmitter.pushServiceState(TaskServiceState.WORKING(chosen))
        // The new state reaches the screen through the main looper, so the looper is idled before
        // the button is checked.
        idle()
        assertFalse(update.isClickable)
    }

    @Test
    fun aboutAndPrivacyOpenTheirPages() {
        val settings = start()

        settings.findViewById<View>(R.id.about_app).performClick()
        // nextStartedActivity removes the intent it returns, so the privacy check below sees only
        // its own start.
        assertEquals(AboutAppActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        settings.findViewById<View>(R.id.policy_privacy).performClick()
        val privacy = shadowOf(settings).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals("http://vendor.example/privacy-policy", privacy.extras!!.URL)
    }

    @Test
    fun aRecreatedViewStartsTheUpdateWithItsOwnChoices() {
        val settings = start()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        // the view is destroyed and made again, as on return from the back stack
        settings.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        settings.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()

        // After the reattach, requireView() returns the new view, so this click shows the handler
        // reads the current checkboxes and not those of the destroyed view.
        fragment.requireView().findViewById<CheckBox>(R.id.photo_checkbox).isChecked = true
        fragment.requireView().findViewById<View>(R.id.update_button).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(1, intent.extras!!.getServiceTaskWeight(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK))
    }
}
