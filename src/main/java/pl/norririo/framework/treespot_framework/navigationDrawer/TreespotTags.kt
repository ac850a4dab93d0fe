/*
 * Defines the Treespot section tags that TreespotNavigator.invoke matches against; each one wraps
 * a distinct name in an ActionTag.
 */
package pl.norririo.framework.treespot_framework.navigationDrawer

import pl.norririo.framework.core_treespot_framework.navigationDrawer.ActionTag

object TreespotTags {
    val eventTag = ActionTag("EventTag")
    val tripTag = ActionTag("TripTag")
    val placeTag = ActionTag("PlaceTag")
    val mapTag = ActionTag("MapTag")
    val settingsTag = ActionTag("SettingsTag")
    val plannerTag = ActionTag("PlannerTag")
}
