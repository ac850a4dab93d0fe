/*
 * Delivers push messages through RxFcm.Notifications with the app's data receiver and
 * NotificationCreator, then reads what Robolectric's NotificationManager shadow holds and which
 * intent the notification's PendingIntent carries. message() builds a payload from string pairs
 * with a fixed title and body, and delivered() idles the main looper after delivery so work posted
 * there is done before the notification is read. The token test relies on the ContentStandIn rule,
 * whose server records push registrations.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pelrenex.FcmReceiverUIBackground
import pelrenex.Message
import pelrenex.internal.RxFcm
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.notification.TreespotPushDataReceiver
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.ziemia_lubaczowska.splash.SplashActivity

/** Push as the app sets it up (ApplicationSettings.pushSettings), fed by the messaging service's stand-in. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val standIn = ContentStandIn()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        // PushFacade is an object, set up once per JVM: attach the service to this test's application
        // with the app's receivers, as a new process would.
        RxFcm.Notifications.init(app, TreespotPushDataReceiver(), NotificationCreator)
    }

    private fun message(vararg payload: Pair<String, String>) =
        Message("sender", "target", Bundle().apply { payload.forEach { putString(it.first, it.second) } },
            Message.Notification("Ziemia Lubaczowska", "Jarmark w sobotę"))

    /** The app's notification and the intent it opens. */
    private fun delivered(message: Message): Pair<Notification, Intent> {
        RxFcm.Notifications.deliver(message)
        // Delivery can post to the main looper; idling runs that work so the notification exists
        // when it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Every delivery is read from id 2, so a later message replaces an earlier one there,
        // which the second half of the first test relies on.
        val notification = shadowOf(notifications).getNotification(2)
        // savedIntent is the intent the PendingIntent was created with, which is what tapping the
        // notification opens.
        return notification to shadowOf(notification.contentIntent).savedIntent
    }

    /**
     * Native graphics lets Robolectric build a real bitmap for the large icon asserted below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMessageWithUrlOpensTheBrowserOthersTheSplash() {
        val (withUrl, browser) = delivered(message("url" to "http://regional-guide.example/jarmark"))
        assertEquals("Jarmark w sobotę", shadowOf(withUrl).contentText)
        assertNotNull(withUrl.getLargeIcon())
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://regional-guide.example/jarmark", browser.dataString)

        // Without a url the tap opens SplashActivity instead of a browser.
        val (plain, splash) = delivered(message("item_id" to "501"))
        assertEquals("Jarmark w sobotę", shadowOf(plain).contentText)
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        assertEquals(app.getString(R.string.channel_id), plain.channelId)
    }

    @Test
    fun aMessageInTheForegroundGoesToTheOpenActivity() {
        // A background receiver that fails on any call shows that, with an activity open, the
        // message never reaches it.
        RxFcm.Notifications.init(app, TreespotPushDataReceiver(), object : FcmReceiverUIBackground {
            override fun onNotification(oMessage: Observable<Message>?) = fail("went to the background receiver")
        })
        // setup() takes IntroActivity to resumed, so the app has a foreground screen when the
        // message arrives.
        Robolectric.buildActivity(IntroActivity::class.java).setup()

        val (_, splash) = delivered(message())

        assertEquals(SplashActivity::class.java.name, splash.component?.className)
    }

    @Test
    fun aRefreshedTokenIsRegisteredWithThePushServer() {
        RxFcm.Notifications.refreshToken("token-501")

        // Registration reaches the server asynchronously; this waits up to 500 × 10 ms = 5 s
        // before the final check.
        repeat(500) { if (!standIn.server.push.isRegistered("token-501")) Thread.sleep(10) }
        assertTrue(standIn.server.push.isRegistered("token-501"))
    }
}
