/*
 * Navigation dialog whose only change to its base class is the navigation_dialog layout id.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.treespot.framework.R

class NavigationDialog : BaseNavigationDialog() {

    override val layoutId: Int = R.layout.navigation_dialog
}
