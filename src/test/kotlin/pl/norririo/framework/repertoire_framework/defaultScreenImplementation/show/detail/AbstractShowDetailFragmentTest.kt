/*
 * Hosts a concrete AbstractShowDetailFragment whose view is built in code and passes show 100
 * through the item id argument. It then waits until the asynchronous load fills the title. Only
 * the title, genre and director views exist, so the test covers the values bound into those three.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowViewModel
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putItemId

@RunWith(RobolectricTestRunner::class)
class AbstractShowDetailFragmentTest {

    class ShowDetailFragment : AbstractShowDetailFragment() {
        /**
         * No layout resource is used, because onCreateView below builds the view directly.
         */
        override val layoutId = 0
        override val viewModel = object : AbstractShowViewModel() {}

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                LinearLayout(context).apply {
                    // Only the three views the assertions read are created, and each carries the
                    // id the fragment looks up.
                    listOf(R.id.title, R.id.genre, R.id.director).forEach { id -> addView(TextView(context).also { it.id = id }) }
                }
    }

    @Before
    fun setUp() {
        BaseTreespotApplication.application = RuntimeEnvironment.getApplication()
    }

    @Test
    fun theShowOfTheItemIdIsShownWhenTheScreenResumes() {
        MallTestDatabase.start(*RepertoireTestData.tables)
        // The fragment reads the show to display from the item id stored in the arguments.
        val fragment = ShowDetailFragment().apply { arguments = Bundle().putItemId(100) }

        FragmentTestHost.show(fragment)
        val text = { id: Int -> fragment.view!!.findViewById<TextView>(id).text.toString() }
        // The load completes asynchronously, so the test idles the host until the title holds text
        // before reading any view.
        FragmentTestHost.idleUntil { text(R.id.title).isNotEmpty() }

        // The director line carries the label prefix that the binder adds, as BaseShowBinderTest
        // also expects.
        assertEquals(listOf("Kobieta na wojnie", "Dramat", "Reżyseria: Benedikt Erlingsson"),
                listOf(text(R.id.title), text(R.id.genre), text(R.id.director)))
    }
}
