/*
 * Feeds a view pager with three planner tabs: places, events and routes. A new fragment is created
 * each time the pager asks for a page, and each page is labelled with an application string.
 */
package pl.norririo.treespot.framework.screen.planner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.planner.planner_fragments.PlannerEventsFragment
import pl.norririo.treespot.framework.screen.planner.planner_fragments.PlannerPlacesFragment
import pl.norririo.treespot.framework.screen.planner.planner_fragments.PlannerTripsFragment

class PlannerAdapter(
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {


    /**
     * Positions outside 0..2 fall back to places. getCount keeps the pager from asking for them,
     * so both when blocks must change together with the count.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> PlannerPlacesFragment()
            1 -> PlannerEventsFragment()
            2 -> PlannerTripsFragment()
            else -> PlannerPlacesFragment()
        }
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> BaseTreespotApplication.application.getString(R.string.places)
            1 -> BaseTreespotApplication.application.getString(R.string.events)
            2 -> BaseTreespotApplication.application.getString(R.string.routes)
            else -> BaseTreespotApplication.application.getString(R.string.places)
        }
    }
}
