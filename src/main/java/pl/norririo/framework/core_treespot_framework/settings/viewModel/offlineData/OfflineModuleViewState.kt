/*
 * Holds the offline panel's display values; the defaults describe an unsynchronized module with no
 * cached files.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

data class OfflineModuleViewState(
    val isSynchronized: Boolean = false,
    val sizeMB: Float = 0.0f,
    val cachedFiles: Int = 0,
    val totalFiles: Int = 0,
    val isLoading: Boolean = false,
    val showError: Boolean = false,
    val errorMessage: String? = null
)
