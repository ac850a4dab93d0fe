/*
 * Tests HoursListAdapter's day labels and hour formatting, and how BaseCinemaRepertoireBinder
 * chooses which days reach the adapter. Rows are produced by calling the adapter's create and bind
 * methods directly, without laying out a RecyclerView.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.repertoire_framework.RepertoireTestData.at
import pl.norririo.framework.repertoire_framework.binder.BaseCinemaRepertoireBinder
import pl.norririo.framework.treespot_framework.R

/** The cinema's week of hours: one row per day with shows, labelled today, tomorrow or by weekday. */
@RunWith(RobolectricTestRunner::class)
class HoursListAdapterTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BaseTreespotApplication.application = app
    }

    /**
     * Creates a holder under a throwaway parent with view type 0 and binds the given position into
     * it. It returns the day label followed by the hours text.
     */
    private fun HoursListAdapter.row(position: Int): List<String> {
        val holder = onCreateViewHolder(FrameLayout(app), 0)
        onBindViewHolder(holder, position)
        return listOf(R.id.day, R.id.hours).map { holder.itemView.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun eachDayRowNamesTheDayAndListsItsHours() {
        // Each HoursPerDay takes an index, a date used for the day label, and its list of times.
        // Midday serves as the label date.
        val adapter = HoursListAdapter(app, listOf(
                HoursPerDay(0, at(0, 12), listOf(at(0, 18), at(0, 20, 30))),
                HoursPerDay(1, at(1, 12), listOf(at(1, 18))),
                HoursPerDay(2, at(2, 12), listOf(at(2, 9, 5)))))

        // Hours are written as HH:mm and joined by single spaces, in the order given.
        assertEquals(listOf("Dziś", "18:00 20:30"), adapter.row(0))
        assertEquals(listOf("Jutro", "18:00"), adapter.row(1))
        // From the third day on, the label is the short weekday name in the default locale. Hours
        // and minutes are zero-padded, so 9:05 becomes 09:05.
        assertEquals(listOf(SimpleDateFormat("EEE").format(at(2, 12)), "09:05"), adapter.row(2))
    }

    @Test
    fun theBinderLeavesOutDaysWithoutShows() {
        val list = RecyclerView(app).also { it.id = R.id.hours_list }
        val view = LinearLayout(app).apply { addView(list) }

        // The middle day has no times, so only two of the three days become adapter items.
        BaseCinemaRepertoireBinder(view).bind(listOf(
                HoursPerDay(0, at(0, 12), listOf(at(0, 18))),
                HoursPerDay(1, at(1, 12), emptyList()),
                HoursPerDay(2, at(2, 12), listOf(at(2, 18)))))

        assertEquals(2, list.adapter!!.itemCount)
    }
}
