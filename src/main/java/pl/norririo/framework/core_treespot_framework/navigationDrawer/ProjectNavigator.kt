/*
 * Contract for navigating by action tag with an optional bundle, and for initializing views on an
 * activity's root view.
 */
package pl.norririo.framework.core_treespot_framework.navigationDrawer

import android.content.Context
import android.os.Bundle
import android.view.View

interface ProjectNavigator {

    operator fun invoke(context: Context, tag: ActionTag, bundle: Bundle? = null)

    fun initTreespotViews(context: Context, activityView: View, clear: Boolean)

}
