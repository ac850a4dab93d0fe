/*
 * Names the three loading states the settings database screen can show.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

/**
 * What the settings screen waits for: nothing, the update time request or the task service.
 */
enum class LoadingType {
    NONE, API, SERVICE
}
