/*
 * Runs a small subclass of AbstractCinemaRepertoireFragment in FragmentTestHost over the
 * repertoire test tables plus one item row for cinema 200. The subclass builds its view in code
 * with only the item name text and the hours list, so no layout resource is involved. Both tests
 * pass item 100 and cinema 200 in the arguments and wait until the name is set and the hours list
 * has an adapter. The second test also detaches and reattaches the fragment to check that the new
 * view is filled again.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.MallTestDatabase.table
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putCinemaId
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.treespot.framework.screen.place.viewModel.ItemDetailViewModel

/** The cinema screen of an app on the framework: the cinema of the arguments with its week of hours for the show. */
@RunWith(RobolectricTestRunner::class)
class AbstractCinemaRepertoireFragmentTest {

    class CinemaRepertoireFragment : AbstractCinemaRepertoireFragment() {
        /**
         * onCreateView below builds the views itself, so no layout resource is given.
         */
        override val layoutId = 0
        override val itemViewModel = ItemDetailViewModel()
        override val cinemaRepertoireViewModel = object : AbstractCinemaRepertoireViewModel() {}

        /**
         * Only the two views the test reads are made, with the ids R.id.item_name and
         * R.id.hours_list so they can be found by id.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                LinearLayout(context).apply {
                    addView(TextView(context).also { it.id = R.id.item_name })
                    addView(RecyclerView(context).also { it.id = R.id.hours_list })
                }
    }

    @Test
    fun theCinemaIsNamedAndItsDaysWithShowsAreListed() {
        // The item table gets one row, id 200 in category 3 of type object, which is the cinema
        // passed in the arguments.
        MallTestDatabase.start(*RepertoireTestData.tables, table("item", "id", "category_id", "type", rows = listOf(listOf(200, 3, "object"))))
        val fragment = CinemaRepertoireFragment().apply { arguments = Bundle().putItemId(100).putCinemaId(200) }

        FragmentTestHost.show(fragment)
        val name = fragment.view!!.findViewById<TextView>(R.id.item_name)
        val hours = fragment.view!!.findViewById<RecyclerView>(R.id.hours_list)
        // The wait ends only when both the name and the hours adapter are in place, since either
        // one alone would leave the assertion below half checked.
        FragmentTestHost.idleUntil { name.text.isNotEmpty() && hours.adapter != null }

        // Film 100 runs at Kino Sokół today and tomorrow within the week
        assertEquals("Kino Sokół" to 2, name.text.toString() to hours.adapter!!.itemCount)
    }

    @Test
    fun aRecreatedViewShowsTheCinemaAndItsDaysAgain() {
        MallTestDatabase.start(*RepertoireTestData.tables, table("item", "id", "category_id", "type", rows = listOf(listOf(200, 3, "object"))))
        val fragment = FragmentTestHost.show(CinemaRepertoireFragment().apply { arguments = Bundle().putItemId(100).putCinemaId(200) })
        FragmentTestHost.idleUntil { fragment.view!!.findViewById<RecyclerView>(R.id.hours_list).adapter != null }
        // the view is destroyed and made again, as on return from the back stack
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()

        // The views are looked up again because the earlier ones belonged to the destroyed view.
        val name = fragment.view!!.findViewById<TextView>(R.id.item_name)
        val hours = fragment.view!!.findViewById<RecyclerView>(R.id.hours_list)
        FragmentTestHost.idleUntil { name.text.isNotEmpty() && hours.adapter != null }
        assertEquals("Kino Sokół" to 2, name.text.toString() to hours.adapter!!.itemCount)
    }
}
