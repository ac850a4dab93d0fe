/*
 * Settings fragment that gives its base class a background task service class and the checkbox
 * drawable.
 */
package pl.norririo.treespot.framework.screen.settings

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.settings.AbstractSettingsFragment
import pl.norririo.treespot.framework.R

class SettingsFragment : AbstractSettingsFragment() {

    /**
     * Read once, when the fragment is constructed, from the application-wide settings.
     */
    override val backgroundTaskServiceClass: Class<*> = BaseTreespotApplication.settings.backgroundTaskServiceClass
    override val buttonsDrawable: Int = R.drawable.checkbox_selector
}
