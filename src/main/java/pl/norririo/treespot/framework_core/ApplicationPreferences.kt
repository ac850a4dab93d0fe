/*
 * Two boolean flags stored in the application's APPLICATION_PREFERENCES preferences.
 */
package pl.norririo.treespot.framework_core

import pl.norririo.framework.core_database.preferences.Preferences
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * App-wide flags: whether the app has been run before and whether the planner tip was seen.
 * Both read false until written.
 */
class ApplicationPreferences : Preferences("APPLICATION_PREFERENCES", BaseTreespotApplication.application) {

    /**
     * The strings are the stored keys; renaming one makes its value read as the default again.
     */
    var wasFirstTimeRun by BoolPref("was_first_time_run", false)

    var wasTutorialSeen by BoolPref("was_tutorial_seen", false)
}
