/*
 * Checks the article screens that the navigation drawer opens, under Robolectric. The test adds
 * two article categories, their Polish translations and one article in each, rebuilds the database
 * and starts the planner. fromDrawer clicks a drawer item, expects both the intro and the article
 * list to start, and starts only the list from its intent. From the news list the test opens the
 * single row's article and checks its id, its title and the HTML given to the description WebView.
 * tearDown closes every screen ScreenKit started, so tests share no activities.
 */
package pl.norririo.treespot.framework.screen.article

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.ScreenKit.add
import pl.norririo.treespot.framework.screen.ScreenKit.item
import pl.norririo.treespot.framework.screen.article.detail.ArticleDetailActivity
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** Articles as the drawer opens them: the news and the other article category, a row to the article. */
@RunWith(RobolectricTestRunner::class)
class ArticleScreenTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    /** Clicks the drawer item [id] of [from]: the intro starts, the article list on top of it. */
    private fun fromDrawer(from: Activity, id: Int): ArticleListActivity {
        // The click must start two activities, read below in the order they were started.
        from.findViewById<View>(id).performClick()
        // Keying the two intents by class name makes the check pass whichever comes first. A class
        // started twice would collapse to one key and fail the set comparison.
        val started = listOf(ScreenKit.nextStarted(from), ScreenKit.nextStarted(from)).associateBy { it.component?.className }
        assertEquals(setOf(IntroActivity::class.java.name, ArticleListActivity::class.java.name), started.keys)
        // Only the list is started from its intent; the intro's intent is read and dropped.
        return ScreenKit.start(ArticleListActivity::class.java, started.getValue(ArticleListActivity::class.java.name))
    }

    @Test
    fun theNewsDrawerItemListsTheNewsAndOpensAnArticle() {
        // the news category (5) and the other article category (107)
        standIn.add("item_category", "5,\"article\",,3,1,\"2019-05-10 12:00:00\",\"news\",1,\"nowosci\",1",
                "107,\"article\",,4,1,\"2019-05-10 12:00:00\",\"energy\",1,\"energia\",1")
        standIn.add("item_category_translation", "5,\"pl\",\"Nowości\",", "107,\"pl\",\"Energia\",")
        standIn.item(150, "article", "Nowy szlak otwarty", category = 5)
        standIn.item(151, "article", "Farma wiatrowa", category = 107)
        // The update has to end in IDLE before any screen starts, so the lists read the rows added
        // above.
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val start = ScreenKit.start(PlannerActivity::class.java)

        // Opening the energy list first and the news list from it shows that each drawer item
        // lists only its own category: item 151 here, item 150 next.
        val energy = fromDrawer(start, R.id.drawer_west_energy)
        assertEquals(listOf("Farma wiatrowa"), ScreenKit.names(energy))
        val list = fromDrawer(energy, R.id.drawer_news)
        assertEquals(listOf("Nowy szlak otwarty"), ScreenKit.names(list))
        // The toolbar title is polled, not asserted, since it is filled in after the list has
        // loaded.
        ScreenKit.waitFor { list.findViewById<TextView>(R.id.toolbar_title).text == "Nowości" }

        ScreenKit.rows(list.findViewById(R.id.list)).single().performClick()
        val detail = ScreenKit.start(ArticleDetailActivity::class.java, ScreenKit.nextStarted(list))
        assertEquals(150, detail.intent.extras!!.itemId)
        ScreenKit.waitFor { detail.findViewById<TextView>(R.id.item_name).text == "Nowy szlak otwarty" }
        // The description reaches the WebView through loadDataWithBaseURL; the shadow keeps the
        // last call, whose HTML must wrap the text in a paragraph.
        val description = shadowOf(detail.findViewById<WebView>(R.id.item_description_web_view)).lastLoadDataWithBaseURL
        assertTrue(description.data.contains("<p>Nowy szlak otwarty</p>"))
    }
}
