/*
 * Connects the intro and drawer views of a layout to section actions that subclasses can override,
 * and also runs those actions by ActionTag. A subclass provides the intro activity class and
 * overrides the action lambdas. initTreespotViews runs the initCustomViews hook first and then
 * attaches the click listeners. Drawer clicks clear the task back to the intro activity before
 * running the action, while intro clicks run it in place.
 */
package pl.norririo.framework.treespot_framework.navigationDrawer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ActionTag
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ApplicationTags
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.treespot_framework.R

/**
 * introActivity is the activity class that clearStackStartIntro launches after finishing the task.
 */
abstract class TreespotNavigator(private val introActivity: Class<*>) : ProjectNavigator {
    // ************************* ACTIONS
    open val onAboutClick: (Context) -> Unit = {}
    open val onEventClick: (Context) -> Unit = {}
    open val onTripClick: (Context) -> Unit = {}
    open val onPlaceClick: (Context) -> Unit = {}
    open val onSettingsClick: (Context) -> Unit = {}
    open val onMapClick: (Context) -> Unit = {}
    open val onPlannerClick: (Context) -> Unit = {}
    /**
     * No view is bound to the privacy-policy action here; it is reached only through invoke with
     * policyPrivacyTag.
     */
    open val onPolicyPrivacyClick: (Context) -> Unit = {}

    override fun initTreespotViews(context: Context, activityView: View, clear: Boolean) {
        // This runs before the listeners below, so any click listener the hook sets on these same
        // view ids is replaced.
        initCustomViews(context, activityView, clear)
        val introActions: MutableList<Pair<View?, (Context) -> Unit>> = mutableListOf()
        val drawerActions: MutableList<Pair<View?, (Context) -> Unit>> = mutableListOf()
        drawerActions.also {
            // findViewById returns null for ids missing from this layout; those pairs stay in the
            // list and are skipped when listeners are attached.
            it.add(activityView.findViewById<View?>(R.id.drawer_about) to onAboutClick)
            it.add(activityView.findViewById<View?>(R.id.drawer_events) to onEventClick)
            it.add(activityView.findViewById<View?>(R.id.drawer_map) to onMapClick)
            it.add(activityView.findViewById<View?>(R.id.drawer_places) to onPlaceClick)
            it.add(activityView.findViewById<View?>(R.id.drawer_planner) to onPlannerClick)
            it.add(activityView.findViewById<View?>(R.id.drawer_trips) to onTripClick)
            it.add(activityView.findViewById<View?>(R.id.drawer_settings) to onSettingsClick)
        }
        introActions.also {
            it.add(activityView.findViewById<View?>(R.id.intro_about) to onAboutClick)
            it.add(activityView.findViewById<View?>(R.id.intro_events) to onEventClick)
            it.add(activityView.findViewById<View?>(R.id.intro_map) to onMapClick)
            it.add(activityView.findViewById<View?>(R.id.intro_places) to onPlaceClick)
            it.add(activityView.findViewById<View?>(R.id.intro_planner) to onPlannerClick)
            it.add(activityView.findViewById<View?>(R.id.intro_trips) to onTripClick)
            it.add(activityView.findViewById<View?>(R.id.intro_settings) to onSettingsClick)
        }
        introActions.asSequence().forEach { pair ->
            pair.first?.also { view ->
                view.setOnClickListener {
                    // Intro entries run the action directly and keep the current back stack.
                    pair.second(context)
                }
            }
        }
        // Drawer entries restart from the intro screen before running the action
        drawerActions.asSequence().forEach { pair ->
            pair.first?.also { view ->
                view.setOnClickListener {
                    // The action runs after the intro is started, so an activity it launches opens
                    // above the intro.
                    clearStackStartIntro(context)
                    pair.second(context)
                }
            }
        }
    }

    open fun initCustomViews(context: Context, activityView: View, clear: Boolean) = Unit

    protected open fun clearStackStartIntro(context: Context) {
        (context as? Activity)?.finishAffinity()
        context.startActivity(Intent(context, introActivity))
    }

    override operator fun invoke(context: Context, tag: ActionTag, bundle: Bundle?) {
        // A tag that matches none of these branches does nothing.
        when (tag) {
            ApplicationTags.aboutAppTag -> onAboutClick(context)
            TreespotTags.eventTag -> onEventClick(context)
            TreespotTags.tripTag -> onTripClick(context)
            TreespotTags.placeTag -> onPlaceClick(context)
            TreespotTags.settingsTag -> onSettingsClick(context)
            TreespotTags.mapTag -> onMapClick(context)
            TreespotTags.plannerTag -> onPlannerClick(context)
            ApplicationTags.policyPrivacyTag -> onPolicyPrivacyClick(context)
        }
    }
}
