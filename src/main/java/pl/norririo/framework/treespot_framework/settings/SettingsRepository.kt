/*
 * Repository for setting rows that reads them through SettingsConverter from the shared database
 * manager.
 */
package pl.norririo.framework.treespot_framework.settings

import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.entities.SettingEntity

class SettingsRepository : Repository<SettingEntity>(SettingsConverter(), TreespotDatabaseManager)
