/*
 * Shows a concrete AbstractShowPerDayFragment with a date slug and an optional cinema id, then
 * reads the venue and hour back from the laid-out rows. The slug picks the day, and the cinema id
 * narrows the list to one venue. For today, only times still ahead appear. Each call builds a new
 * fragment on the same database, so one test can compare several argument sets.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.show_per_day

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.MallTestDatabase.table
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.repertoire_framework.RepertoireTestData.at
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowsPerDayViewModel
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putCinemaId
import pl.norririo.framework.treespot_framework.extensions.putSlug

/** Shows of one day, at one cinema or at every venue, in time order. */
@RunWith(RobolectricTestRunner::class)
class AbstractShowPerDayFragmentTest {

    class ShowPerDayFragment : AbstractShowPerDayFragment() {
        override val viewModel = object : AbstractShowsPerDayViewModel() {}
        /**
         * Each row holds only the place and hour views the holder fills.
         */
        override val viewHolderManager = BaseViewHolderManager<VenueWithShow> { parent ->
            BaseVenueWithShowViewHolder(LinearLayout(parent.context).apply {
                listOf(R.id.place, R.id.hour).forEach { id -> addView(TextView(context).also { it.id = id }) }
            })
        }
        override fun onEntityClicked(entity: VenueWithShow) {}
    }

    /**
     * Returns a venue and hour pair for every adapter item, in adapter order.
     */
    private fun showsOf(arguments: Bundle): List<Pair<String, String>> {
        val fragment = ShowPerDayFragment().also { it.arguments = arguments }
        FragmentTestHost.show(fragment).loadList()
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.list)
        // The adapter can hold objects before the RecyclerView has laid out any row, so the wait
        // also requires a holder at position 0. The reading below takes a holder for every
        // position, which these short lists provide.
        FragmentTestHost.idleUntil { fragment.adapter.objects.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        // What the rows show: the venue and the hour of each show time
        return fragment.adapter.objects.indices.map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .map { row -> row.findViewById<TextView>(R.id.place).text.toString() to row.findViewById<TextView>(R.id.hour).text.toString() }
    }

    @Test
    fun theDayInTheArgumentsListsItsShowsAtTheCinemaOrAtEveryVenue() {
        MallTestDatabase.start(*RepertoireTestData.tables)
        // The slug is tomorrow at midnight in the stored time format. Any time within the day
        // selects that day, as the today test shows by using noon.
        val tomorrow = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at(1, 0))

        // Tomorrow, venue 200 has only film 100 at 18:00.
        assertEquals(listOf("Kino Sokół" to "18:00"), showsOf(Bundle().putSlug(tomorrow).putCinemaId(200)))
        // Without a cinema id every venue is listed, in time order: 18:00 at venue 200, then 20:00
        // at venue 201.
        assertEquals(listOf("Kino Sokół" to "18:00", "Dom Kultury" to "20:00"), showsOf(Bundle().putSlug(tomorrow)))
    }

    @Test
    fun todayListsOnlyTheShowsStillToCome() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Past unless the test runs in the first two minutes of the day, to come unless in its last two
        MallTestDatabase.start(*RepertoireTestData.tables, table("venue_show_time", "show_item_id", "venue_item_id", "time",
                rows = listOf(listOf(100, 200, format.format(at(0, 0, 1))), listOf(100, 200, format.format(at(0, 23, 58))))))

        // The test expects only the 23:58 row, so the added show-time table takes the place of the
        // fixture's show times. The 00:01 time is already past when the test runs.
        assertEquals(listOf("Kino Sokół" to "23:58"), showsOf(Bundle().putSlug(format.format(at(0, 12))).putCinemaId(200)))
    }
}
