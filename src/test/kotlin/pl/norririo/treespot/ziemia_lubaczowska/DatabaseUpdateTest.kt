/*
 * Checks that the update task replaces the app's rows only when the served data is newer, and that
 * a failed update keeps the data and posts a notification with a retry action. Each test gets a
 * fresh ContentStandIn, @Before waits for the app's recreation job so the database exists, and
 * churchName reads item 2's English name straight from SQLite.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/** The update task of BackgroundTaskService against the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class DatabaseUpdateTest {
    @get:Rule
    val standIn = ContentStandIn()

    @Before
    fun waitForTheDatabase() {
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
    }

    /**
     * moveToFirst is false on an empty result, which yields null instead of throwing.
     */
    private fun churchName() = TreespotDatabaseManager.currentDatabase.treespotDatabaseHelper.readableDatabase
        .rawQuery("SELECT name FROM item_translation WHERE item_id = 2 AND lang = 'en'", null)
        .use { if (it.moveToFirst()) it.getString(0) else null }

    @Test
    fun onlyNewerServerDataReplacesTheRows() {
        assertEquals(TaskServiceState.IDLE, standIn.updateDatabase())
        assertEquals("Radruż Orthodox Church", churchName())
        val translations = File(standIn.data, "tables/main/item_translation.csv")
        // The time the server reports for this table, which the first update has already applied.
        val servedAt = translations.lastModified()
        // Writing the file moves its modification time to now, so the next step sets it back to
        // test an edit that the server doesn't date as newer.
        translations.writeText(translations.readText().replace("Radruż Orthodox Church", "Church of St Paraskeva"))

        // the server's times are those already applied: the update is not needed
        translations.setLastModified(servedAt)
        assertEquals(TaskServiceState.IDLE, standIn.updateDatabase())
        assertEquals("Radruż Orthodox Church", churchName())

        // One minute (60 000 ms) past the applied time makes the table newer, so the edited name
        // is taken.
        translations.setLastModified(servedAt + 60_000)
        assertEquals(TaskServiceState.IDLE, standIn.updateDatabase())
        assertEquals("Church of St Paraskeva", churchName())
    }

    @Test
    fun serverDownKeepsTheDataAndTheServiceOffersARetry() {
        standIn.server.stop()

        val state = standIn.updateDatabase() as TaskServiceState.ERROR

        assertEquals(503, state.errorCode)
        // Null because item 2 only ever arrives from the server, and no update has succeeded.
        assertEquals(null, churchName())
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val retry = app.getString(R.string.try_again)
        // The loop waits for a notification carrying a try-again action, polling every 50 ms and
        // failing the assertion once 10 s have passed.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(notifications).allNotifications.none { n -> n.actions.orEmpty().any { it.title == retry } }) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(50)
        }
        // single() also checks that the failure left exactly one notification.
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals(app.getString(R.string.no_internet_connection), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    private val app get() = RuntimeEnvironment.getApplication()
}
