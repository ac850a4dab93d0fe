/*
 * Checks two web page screens under Robolectric. The about test rebuilds the database, opens the
 * about screen from the planner's drawer and polls the WebView's shadow until HTML has been loaded
 * with a base URL, then looks for a phrase of the page. The privacy test opens the policy from the
 * settings screen and checks the URL the WebView loaded. It then asks the WebView client which
 * links it handles: the policy's link stays in the view, and another link starts an ACTION_VIEW
 * intent.
 */
package pl.norririo.treespot.framework.screen.general

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework.screen.settings.SettingsActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** The web pages: the about page by its slug from the drawer, the privacy policy by its URL from the settings. */
@RunWith(RobolectricTestRunner::class)
class WebPagesScreenTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    /**
     * Polls until the data fragment's root view has a WebView as its first child; the as? cast
     * gives null until then.
     */
    private fun webView(activity: WebViewActivity) =
            ScreenKit.waitFor { (activity.dataFragment.view as ViewGroup).getChildAt(0) as? WebView }

    @Test
    fun theAboutDrawerItemShowsTheAppInfoPageOfTheContentServer() {
        // The update must end in IDLE so the about page's content is in the database before the
        // planner starts.
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val start = ScreenKit.start(PlannerActivity::class.java)

        start.findViewById<View>(R.id.drawer_about).performClick()
        val about = ScreenKit.start(AboutAppActivity::class.java, ScreenKit.nextStarted(start))

        assertEquals(start.getString(R.string.about_application), about.findViewById<TextView>(R.id.toolbar_title).text)
        val page = shadowOf(webView(about))
        val shown = ScreenKit.waitFor { page.lastLoadDataWithBaseURL?.data }
        // The shown HTML is passed as the message, so a failure prints the page that was loaded.
        assertTrue(shown, shown.contains("zabytki, szlaki i wydarzenia"))
    }

    @Test
    fun thePrivacyPolicyLoadsItsUrlAndOpensOtherLinksInTheBrowser() {
        val settings = ScreenKit.start(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.policy_privacy).performClick()
        val policy = ScreenKit.start(WebViewActivity::class.java, ScreenKit.nextStarted(settings))

        val web = webView(policy)
        assertEquals("http://vendor.example/privacy-policy", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // False means the WebView loads the link itself; true means the client took it over, here
        // by starting the activity read below.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://vendor.example/privacy-policy"))
        assertTrue(client.shouldOverrideUrlLoading(web, "http://vendor.example/contact"))
        // The shadow of the policy screen holds the intent the client started for the other link.
        val browser = shadowOf(policy).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://vendor.example/contact", browser.dataString)
    }
}
