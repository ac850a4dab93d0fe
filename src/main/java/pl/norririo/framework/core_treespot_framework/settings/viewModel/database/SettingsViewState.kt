/*
 * Immutable screen state whose defaults describe an outdated, idle, error-free database section.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

data class SettingsViewState(
    val isDatabaseActual: Boolean = false,
    val loadingType: LoadingType = LoadingType.NONE,
    val showError: Boolean = false,
    val errorMessage: String? = null
)
