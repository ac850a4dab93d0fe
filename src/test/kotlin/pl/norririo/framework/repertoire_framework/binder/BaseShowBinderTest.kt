/*
 * Checks how BaseShowBinder fills a row's text views from a Show: labelled values, the minutes
 * suffix, and hiding of lines whose value is missing. The views are built in code inside one
 * LinearLayout so the binder finds them by id. Each test binds a fresh binder over the same row.
 */
package pl.norririo.framework.repertoire_framework.binder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_framework.R

@RunWith(RobolectricTestRunner::class)
class BaseShowBinderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val row = LinearLayout(app)
    /**
     * Creates a text view with the given id and adds it to the row. The fields below call this
     * during construction, so the row is complete before any test runs.
     */
    private fun text(id: Int) = TextView(app).also { it.id = id; row.addView(it) }

    private val title = text(R.id.title)
    private val year = text(R.id.production_year)
    private val slash = text(R.id.slash)
    private val genre = text(R.id.genre)
    private val duration = text(R.id.duration)
    private val director = text(R.id.director)
    private val country = text(R.id.country)

    @Before
    fun setUp() {
        // Field initializers have already run, so only the bind call depends on this process-wide
        // application reference.
        BaseTreespotApplication.application = app
    }

    @Test
    fun labelledLinesShowTheirValueAndEmptyOnesAreHidden() {
        BaseShowBinder(row).bind(Show(100, title = "Kobieta na wojnie", productionYear = 2018, genre = "Dramat",
                duration = 101, director = "Benedikt Erlingsson"))

        assertEquals(listOf("Kobieta na wojnie", "2018", "Dramat", "101 min", "Reżyseria: Benedikt Erlingsson"),
                listOf(title, year, genre, duration, director).map { it.text.toString() })
        // Country is never set here, so its default leaves the line hidden. The separator shows
        // because both year and genre are present.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(slash.visibility, country.visibility))
    }

    @Test
    fun theSeparatorGoesWithAMissingYearOrGenre() {
        // A production year of 0 counts as missing, so the year and the separator are hidden while
        // the genre stays. The duration, left at its default, is hidden too.
        BaseShowBinder(row).bind(Show(102, title = "Hamlet", productionYear = 0, genre = "Tragedia"))

        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE),
                listOf(year.visibility, genre.visibility, slash.visibility, duration.visibility))
    }
}
