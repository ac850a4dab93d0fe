/*
 * Holds the activity transition animations as mutable global values shared by the whole app.
 */
package pl.norririo.framework.core.settings

import pl.norririo.framework.core.R

/**
 * Settings of the core library; the app may replace the defaults at start.
 */
object CoreSettings {
    /**
     * Transition used when an activity is started with the default animation: the new screen
     * slides in from the right, the reverse of the back transition.
     */
    var defaultEnterActivityAnimation: Int = R.anim.slide_in_right
    /**
     * Paired with the enter animation: the old screen slides out to the left.
     */
    var defaultExitActivityAnimation: Int = R.anim.slide_out_left
}
