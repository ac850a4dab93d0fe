/*
 * Contract for reading and writing per-OfflineDataType synchronization flags and the Wi-Fi-only
 * setting, bound in BaseSettingsModule to CachedSynchronizationPreferences.
 */
package pl.norririo.framework.core_treespot_framework.settings.cache

import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

interface SynchronizationPreferences {

    fun isSynchronized(offlineDataType: OfflineDataType): Boolean

    fun putSynchronizeValue(offlineDataType: OfflineDataType, value: Boolean)

    fun synchronizeOverWifiOnly(): Boolean

    fun putSynchronizeOverWifi(value: Boolean)

}
