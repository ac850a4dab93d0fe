/*
 * Two singleton results: the local database matches the server, or it needs an update.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

/**
 * Outcome of comparing the server update times with the stored ones.
 */
sealed class SettingsDatabaseResult {
    object DbUpToDate : SettingsDatabaseResult()
    object DbNotActual : SettingsDatabaseResult()
}
