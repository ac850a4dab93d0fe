/*
 * Shows a concrete AbstractShowListFragment for cinema 201 and loads its list. It checks that the
 * adapter holds each show of that cinema once and that the layout is a two-column grid. The view
 * holders wrap bare views, because only the adapter's objects are asserted.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_framework.extensions.putCinemaId

/** The repertoire of an app on the framework: the shows of the cinema in the arguments, in two columns. */
@RunWith(RobolectricTestRunner::class)
class AbstractShowListFragmentTest {

    class ShowListFragment : AbstractShowListFragment() {
        override val viewModel = object : AbstractShowViewModel() {}
        /**
         * Rows are plain views, and no text is bound or read.
         */
        override val viewHolderManager = BaseViewHolderManager<Show> { parent -> BaseShowViewHolder(View(parent.context)) }
        override fun onEntityClicked(entity: Show) {}
    }

    @Test
    fun theShowsOfTheCinemaAreListedOnceEach() {
        MallTestDatabase.start(*RepertoireTestData.tables)
        val fragment = ShowListFragment().apply { arguments = Bundle().putCinemaId(201) }

        // The list is requested explicitly after the fragment is shown, and idling waits for the
        // adapter to fill.
        FragmentTestHost.show(fragment).loadList()
        FragmentTestHost.idleUntil { fragment.adapter.objects.isNotEmpty() }

        assertEquals(setOf("Kobieta na wojnie", "Hamlet"), fragment.adapter.objects.map { it.title }.toSet())
        // Cinema 201 has two times of the film and one of the play, so three show times give two
        // shows.
        assertEquals(2, fragment.adapter.objects.size)
        assertEquals(2, (fragment.getListLayoutManager() as GridLayoutManager).spanCount)
    }
}
