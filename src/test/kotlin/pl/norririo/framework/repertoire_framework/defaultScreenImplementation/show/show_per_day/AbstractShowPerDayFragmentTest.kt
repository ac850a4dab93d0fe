package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.show_per_day

import android.os.Bundle
import android.view.View
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.repertoire_framework.RepertoireTestData.at
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowsPerDayViewModel
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.treespot_framework.extensions.putCinemaId
import pl.norririo.framework.treespot_framework.extensions.putSlug

/** Shows of one day, at one cinema or at every venue, in time order. */
@RunWith(RobolectricTestRunner::class)
class AbstractShowPerDayFragmentTest {

    class ShowPerDayFragment : AbstractShowPerDayFragment() {
        override val viewModel = object : AbstractShowsPerDayViewModel() {}
        override val viewHolderManager = BaseViewHolderManager<VenueWithShow> { parent -> BaseVenueWithShowViewHolder(View(parent.context)) }
        override fun onEntityClicked(entity: VenueWithShow) {}
    }

    private fun showsOf(arguments: Bundle): List<Pair<String, String>> {
        val fragment = ShowPerDayFragment().also { it.arguments = arguments }
        FragmentTestHost.show(fragment).loadList()
        FragmentTestHost.idleUntil { fragment.adapter.objects.isNotEmpty() }
        return fragment.adapter.objects.map { it.venueShowTime.venueName to SimpleDateFormat("HH:mm").format(it.venueShowTime.time) }
    }

    @Test
    fun theDayInTheArgumentsListsItsShowsAtTheCinemaOrAtEveryVenue() {
        MallTestDatabase.start(*RepertoireTestData.tables)
        val tomorrow = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at(1, 0))

        assertEquals(listOf("Kino Sokół" to "18:00"), showsOf(Bundle().putSlug(tomorrow).putCinemaId(200)))
        assertEquals(listOf("Kino Sokół" to "18:00", "Dom Kultury" to "20:00"), showsOf(Bundle().putSlug(tomorrow)))
    }
}
