/*
 * Keeps synchronization flags in the SYNCHRONIZATION_PREFERENCES preferences file: one boolean per
 * OfflineDataType, keyed by its toString() text, plus a Wi-Fi-only flag, with unset keys reading
 * as false.
 */
package pl.norririo.framework.core_treespot_framework.settings.cache

import pl.norririo.framework.core_database.preferences.Preferences
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

class CachedSynchronizationPreferences : Preferences("SYNCHRONIZATION_PREFERENCES", BaseTreespotApplication.application) , SynchronizationPreferences{

    /**
     * Shares the key space with the OfflineDataType keys, so a type whose toString() equals this
     * text would overwrite the Wi-Fi flag.
     */
    private val synchronizeOverWifi = "synchronizeOverWifi"

    override fun isSynchronized(offlineDataType: OfflineDataType): Boolean {
        return prefs.getBoolean(offlineDataType.toString(), false)
    }

    override fun putSynchronizeValue(offlineDataType: OfflineDataType, value: Boolean) {
        prefs.edit().putBoolean(offlineDataType.toString(), value).apply()
    }

    override fun synchronizeOverWifiOnly(): Boolean {
        return prefs.getBoolean(synchronizeOverWifi, false)
    }

    override fun putSynchronizeOverWifi(value: Boolean) {
        prefs.edit().putBoolean(synchronizeOverWifi, value).apply()
    }
}
