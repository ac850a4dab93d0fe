/*
 * Persists one boolean, gpxLoaded, in the application's GPX_PREFERENCES store; it reads false
 * until something assigns it.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import pl.norririo.framework.core_database.preferences.Preferences
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

class GpxPreferences: Preferences("GPX_PREFERENCES", application = BaseTreespotApplication.application) {
    companion object {
        const val GPX_LOADED = "GPX_LOADED"
    }
    var gpxLoaded by BoolPref(GPX_LOADED, false)
}
