/*
 * Builds the meet-us intro panel and attaches a click action to each of its tiles. Eight tiles
 * pass a category id from ProjectSettings and a localized title to the host IntroActivity. One
 * tile swaps in the multimedia intro fragment, and three launch the planner, trip list or weather
 * screens directly with startWithDefaultAnimation. The fragment keeps no state, and all of its
 * work happens in listeners registered once the view exists.
 */
package pl.norririo.treespot.framework.screen.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyTripListActivity
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework.screen.weather.WeatherActivity
import pl.norririo.treespot.framework_core.ProjectSettings

class MeetUsIntroFragment : ArgumentProcessorFragment() {

    /**
     * Every tile id looked up below must exist in this layout, since findViewById would return
     * null and the following setOnClickListener call would then throw.
     */
    override val layoutId: Int
        get() = R.layout.intro_sliding_panel_meet_us

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Category tiles cast the host to IntroActivity, so this fragment works only inside that
        // activity and the cast throws anywhere else. The title is read with getString when the
        // tile is clicked, not when the view is created. The view!! holds here because
        // onViewCreated runs after the view has been set.
        this.view!!.findViewById<FrameLayout>(R.id.intro_churches).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.CHURCHES_CATEGORY_ID,
                getString(R.string.churches)
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_molotov_line).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.MOLOTOV_LINE_CATEGORY_ID,
                getString(R.string.molotov_line)
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_stonework).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.STONEWORK_CATEGORY_ID,
                getString(R.string.stonework_brusnienska)
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_nature).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.NATURE_CATEGORY_ID,
                getString(R.string.nature)
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_religious_art).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.RELIGIOUS_ART_CATEGORY_ID,
                getString(R.string.religious_art)
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_curiocities).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.CURIOCITIES_CATEGORY_ID,
                getString(R.string.curiocities)
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_history).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.HISTORY_CATEGORY_ID,
                getString(R.string.history)
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_architecture).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                ProjectSettings.ARCHITECTURE_CATEGORY_ID,
                getString(R.string.architecture)
            )
        }

        // Unlike the other tiles, this one starts no activity: the host replaces this panel with a
        // fresh MultimediaIntroFragment, which also relies on the IntroActivity cast.
        this.view!!.findViewById<FrameLayout>(R.id.intro_multimedia).setOnClickListener {
            (activity as IntroActivity).replaceFragment(MultimediaIntroFragment())
        }

        // The planner and weather tiles start plain intents that carry no extras.
        this.view!!.findViewById<FrameLayout>(R.id.intro_planner).setOnClickListener {
            context.startWithDefaultAnimation(
                Intent(
                    context,
                    PlannerActivity::class.java
                )
            )
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_trips).setOnClickListener {
            // The trip list gets both the TRIP category type and the LOAD_BY_CATEGORY_TYPE task
            // key with value 1, built up in one chained bundle.
            val bundle = Bundle().putCategoryType(CategoryType.TRIP)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key, 1)
            val intent = Intent(context, CategoryLegacyTripListActivity::class.java)
            // putExtras copies the bundle's entries into the intent, and the started activity
            // reads them from its extras.
            intent.putExtras(bundle)
            context.startWithDefaultAnimation(intent)
        }

        this.view!!.findViewById<FrameLayout>(R.id.intro_weather).setOnClickListener {
            context.startWithDefaultAnimation(
                Intent(context, WeatherActivity::class.java)
            )
        }
    }
}
