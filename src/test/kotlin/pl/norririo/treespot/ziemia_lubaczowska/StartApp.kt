/*
 * Runs the whole app start under Robolectric and prints a trace instead of asserting: the
 * application class, the item names before and after the update, the service the splash starts and
 * its task messages, its end state, the toast, then the intro's tabs, tiles and drawer entries.
 * Robolectric only records started services and activities, so the test builds each one itself
 * from the recorded intent, and it idles the main looper between steps so that posted work and
 * delayed starts run. One ContentServer serves the whole class, started before any test and
 * stopped after all of them.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.contentserver.ContentServer
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.ziemia_lubaczowska.service.BackgroundTaskService
import pl.norririo.treespot.ziemia_lubaczowska.splash.SplashActivity

/**
 * README's start command, `mvn -B test -Dtest=StartApp` (its name keeps it out of the plain `mvn test`):
 * the content server's stand-in serves the data folder `-Dcontent.data` (default stubs/content-data),
 * Robolectric creates App and launches SplashActivity as Android does, runs the service the splash starts,
 * opens the screen the splash opens, and this prints the screens it passes through and what the intro
 * screen lists.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        private lateinit var server: ContentServer

        /** Before App is created, so everything the app sends over http:// reaches the stand-in. */
        @BeforeClass
        @JvmStatic
        fun startTheContentServer() {
            // The content.data system property picks the data folder, so other content can be
            // served without changing the code.
            server = ContentServer.startAsProxy(File(System.getProperty("content.data", "stubs/content-data")))
            println("Content server stand-in: 127.0.0.1:${server.port}, data folder ${server.dataDir.absolutePath}")
        }

        @AfterClass
        @JvmStatic
        fun stopTheContentServer() = server.stop()
    }

    /**
     * idle() runs what the main looper has due now; idleFor() also moves the clock forward.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        // Read before the update, so it shows only what the assets ship.
        println("  database from the assets: ${itemNames()}")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Screen: ${splash.javaClass.name}")
        looper.idle()
        // The splash only asks for the service; Robolectric records the intent without running the
        // service.
        val service = shadowOf(app).nextStartedService
        println("  started ${service.component?.className} with tasks ${service.extras?.keySet()?.sorted()}")
        // Messages are printed as the service emits them; empty ones are dropped, and
        // distinctUntilChanged skips a message equal to the one just printed.
        TaskEmitter.BackgroundTaskEmitter.emitter.map { it.message }.filter { it.isNotEmpty() }.distinctUntilChanged()
            .subscribe { println("    task: $it") }
        // Built from the splash's own intent, so the service runs with the task extras the splash
        // chose.
        Robolectric.buildService(BackgroundTaskService::class.java, service).create().startCommand(0, 1)
        // Any state but WORKING means the service has finished; 120 s without one makes
        // blockingFirst throw.
        val end = TaskEmitter.BackgroundTaskEmitter.observeServiceState.filter { it !is TaskServiceState.WORKING }
            .timeout(120, TimeUnit.SECONDS).blockingFirst()
        println("  service ended ${if (end is TaskServiceState.ERROR) "with ERROR ${end.requestFailure}" else "IDLE"}")
        println("  database after the update: ${itemNames()}")
        // Runs the UI work posted at the end of the update, such as the toast printed next.
        looper.idle()
        println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        // Moves the clock past the splash's wait so that its delayed start of the next screen
        // happens.
        looper.idleFor(Duration.ofMillis(splash.WAITMILLISECONDS.toLong()))

        val next = shadowOf(splash).nextStartedActivity
        // The intro is built from the intent the splash started, extras included.
        val intro = Robolectric.buildActivity(IntroActivity::class.java, next).setup().get()
        looper.idle()
        println("Screen: ${intro.javaClass.name} (splash finishing: ${splash.isFinishing})")
        // the three tabs, and the multimedia panel that a tile of the second one opens
        for (button in listOf(R.id.intro_for_tourists, R.id.intro_meet_us, R.id.intro_multimedia, R.id.intro_our_media)) {
            val view = intro.findViewById<View>(button)
            view.performClick()
            looper.idle()
            // The !! stops the run if a click leaves no fragment in the container.
            val panel = intro.supportFragmentManager.findFragmentById(R.id.data_fragment_container)!!
            println("  ${name(intro, view)} (${label(view)}): ${panel.javaClass.simpleName}")
            clickable(panel.requireView()).forEach { println("    tile ${name(intro, it)}: ${label(it)}") }
        }
        // Null when the activity has no reside menu; views() then yields an empty list and no
        // drawer entries are printed.
        val menu = intro.inflater.resideMenu?.getRightMenuView()
        println("  drawer (${intro.inflater.resideMenu?.javaClass?.simpleName}):")
        views(menu).filter { name(intro, it).startsWith("drawer_") }.forEach { println("    ${name(intro, it)}: ${label(it)}") }
    }

    private fun itemNames() = TreespotDatabaseManager.currentDatabase.treespotDatabaseHelper.readableDatabase
        .rawQuery("SELECT name FROM item_translation WHERE lang = 'pl' ORDER BY item_id", null)
        .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    private fun views(view: View?): List<View> =
        listOfNotNull(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: listOf())

    private fun clickable(root: View) = views(root).filter { it.hasOnClickListeners() }

    /**
     * Texts of every TextView in the subtree, joined with " / ", so "A" and "B" give "A / B"; a
     * view with no TextView prints as "(icon)".
     */
    private fun label(view: View) = views(view).filterIsInstance<TextView>().joinToString(" / ") { it.text }.ifEmpty { "(icon)" }

    private fun name(activity: Activity, view: View) =
        if (view.id == View.NO_ID) "-" else activity.resources.getResourceEntryName(view.id)
}
