/*
 * Fills the multimedia intro panel and wires its four tiles. Two tiles start in-app screens with
 * no extras, one starts the global map with a prebuilt item query, and one hands a fixed web
 * address to whichever app can view it. All wiring runs in onViewCreated after the superclass
 * call.
 */
package pl.norririo.treespot.framework.screen.intro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ar.ArActivity
import pl.norririo.treespot.framework.screen.audioguide.AudioguideActivity
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework_core.ProjectSettings

class MultimediaIntroFragment : ArgumentProcessorFragment() {

    /**
     * Layout used for this panel; it must contain the four tile ids that are looked up below.
     */
    override val layoutId: Int = R.layout.intro_sliding_panel_multimedia

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FrameLayout>(R.id.intro_ar).setOnClickListener {
            context.run {
                startWithDefaultAnimation(
                    Intent(this, ArActivity::class.java)
                )
            }
        }

        requireView().findViewById<FrameLayout>(R.id.intro_short_audio).setOnClickListener {
            context.run {
                startWithDefaultAnimation(
                    Intent(this, AudioguideActivity::class.java)
                )
            }
        }

        // The query is built again on each tap, using the panoramas category id from
        // ProjectSettings as an equality option inside the category filter.
        requireView().findViewById<FrameLayout>(R.id.intro_panorams).setOnClickListener {

            // Opens the global map limited to items of the panoramas category
            val filterSql = ItemSqlBuilder()
                .withSimple()
                .filterByAnyCategoryId { FilterOption.EQ(it, ProjectSettings.PANORAMS_CATEGORY_ID) }
                .buildSql()

            context.run {
                // The task key, the raw SQL and the update strategy travel together as extras in
                // one bundle. The put helpers can be chained because each returns the bundle that
                // putExtras then receives.
                val bundle = Bundle()
                    .putTask(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL.key)
                    .putRawSql(filterSql)
                    .putMapUpdateStrategy(MapUpdateStrategy.POIS)

                startWithDefaultAnimation(
                    Intent(this, GlobalMapActivity::class.java).apply {
                        putExtras(bundle)
                    }
                )
            }
        }

        // Unlike the other tiles, this one leaves the app: it starts an ACTION_VIEW intent for the
        // virtual walk address through the host activity.
        requireView().findViewById<FrameLayout>(R.id.intro_virtual_walk).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(ProjectSettings.VIRTUAL_WALK_URL)
            // When the fragment is no longer attached, activity is null and the tap does nothing.
            activity?.startActivity(intent)
        }

    }

}
