/*
 * Shows the planner screen: tabs over a view pager of planner lists, a map button that appears
 * only while the planner holds items, and a tip panel shown until it is dismissed. onViewCreated
 * wires all of it once the layout is inflated, and the item-count subscription is kept in the base
 * class's compositeDisposable. Tapping the map button builds one query for planner trips and one
 * for planner places. It passes both, with a set of map tasks, to GlobalMapActivity. The tip
 * panel's visibility is recomputed from the wasTutorialSeen preference each time setTutorialView
 * runs.
 */
package pl.norririo.treespot.framework.screen.planner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.extensions.putTripRawSql
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework_core.ApplicationPreferences

class PlannerFragment : AbstractPostFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_planner, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is set first so setupWithViewPager can build its tabs from the pager's
        // pages.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = PlannerAdapter(childFragmentManager)
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.view_pager))

        compositeDisposable.add(
            PlannerManager.itemCountInPlaner()
                .subscribe({
                    // The button's parent container is shown or hidden, not just the button: a
                    // count of 3 shows it and 0 hides it with GONE. Any error from the count
                    // stream is rethrown from the error callback.
                    if (it > 0) {
                        (requireView().findViewById<FloatingActionButton>(R.id.map_icon).parent as View).visibility = View.VISIBLE
                    } else {
                        (requireView().findViewById<FloatingActionButton>(R.id.map_icon).parent as View).visibility = View.GONE
                    }
                },
                    { throw it }
                )
        )

        setTutorialView()

        // Tapping the tip stores the seen flag and then re-runs setTutorialView, which reads that
        // flag and hides the panel.
        requireView().findViewById<ConstraintLayout>(R.id.tip_view).setOnClickListener {
            ApplicationPreferences().wasTutorialSeen = true
            setTutorialView()
        }

        requireView().findViewById<FloatingActionButton>(R.id.map_icon).setOnClickListener {
            // This query keeps planner items with trip attributes and applies no type filter.
            val tripSql = ItemSqlBuilder()
                .withSimple()
                .withTripAttributes()
                .filterByPlanner()
                .buildSql()
            // This query keeps only planner items of type PLACE, so the map gets places separately
            // from trips.
            val poiSql = ItemSqlBuilder()
                .withSimple()
                .filterByType { FilterOption.EQ(it, ItemType.PLACE) }
                .filterByPlanner()
                .buildSql()
            // The extras carry several map task keys, the place query as raw SQL, the trip query
            // as trip raw SQL, and the SEGMENTS update strategy.
            val extras = Bundle()
                .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER.key)
                .putTask(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL.key)
                .putRawSql(poiSql)
                .putTripRawSql(tripSql)
                .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS.key)
                .putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS)
            context.startWithDefaultAnimation(Intent(context, GlobalMapActivity::class.java).also {
                it.putExtras(extras)
            })
        }
    }

    /**
     * The panel stays VISIBLE while wasTutorialSeen is false; after that it is set to GONE, so it
     * takes no layout space.
     */
    private fun setTutorialView() {
        if (!ApplicationPreferences().wasTutorialSeen) {
            requireView().findViewById<ConstraintLayout>(R.id.tip_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.tip_view).visibility = View.GONE

        }
    }
}
