/*
 * Registers Koin singletons for the settings layer: update-time networking, update-time storage
 * and synchronization preferences, each bound to its interface type so that consumers ask Koin for
 * the interface.
 */
package pl.norririo.framework.core_treespot_framework.settings

import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.CachedSynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.update.networking.RetrofitUpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeNetworking

object BaseSettingsModule {

    val baseSettingsNetworkModule = org.koin.dsl.module.module {

        single<UpdateTimeNetworking> {
            // get() asks Koin for the constructor argument, so that type must be registered in
            // some loaded module.
            RetrofitUpdateTimeNetworking(get())
        }

        // The database memory doubles as the store for update times.
        single<DatabaseUpdateTime> {
            // Koin creates a single on first request, so manager must be ready by then.
            BaseTreespotApplication.manager.memory
        }

        single<SynchronizationPreferences> {
            CachedSynchronizationPreferences()
        }
    }

    /**
     * Lets callers write BaseSettingsModule() to get the same module instance.
     */
    operator fun invoke() = baseSettingsNetworkModule
}
