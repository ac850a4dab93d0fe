/*
 * Drives the settings panel for one kind of offline data. It turns that data's synchronization on
 * or off, wipes its cached files, and turns each loaded result into an OfflineModuleViewState.
 * Turning sync on stores the flag in SynchronizationPreferences and emits a Synchronize effect
 * with that type's service tasks. Turning it off stores false and reloads the data. Clearing
 * deletes the files on the IO dispatcher and then turns sync off, so the reload sees the emptied
 * directory. Subclasses supply the click handling, which receives every result posted to
 * mutableResultData.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

import java.io.File

import kotlinx.coroutines.launch

import pl.norririo.framework.core.architecture.lce.Lce
import pl.norririo.framework.core.coroutine.DispatcherProvider
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.library.file_manager_library.FileProvider

abstract class OfflineDataViewModel(
    offlineDataProvider: OfflineDataProvider,
    private val synchronizationPreferences: SynchronizationPreferences,
    private val serviceTaskProvider: ServiceTaskProvider,
    taskServiceObserver: TaskServiceObserver

) : OfflineDataLogicViewModel<OfflineModuleViewState>(offlineDataProvider, synchronizationPreferences, taskServiceObserver) {

    var isPanelExpanded = false

    init {
        // Each result posted to mutableResultData is also handed to the subclass's
        // mapResultToClickLambda.
        mutableResultData.observe(this, ::mapResultToClickLambda)
    }

    protected fun synchronizeDataType(offlineDataType: OfflineDataType) {
        synchronizationPreferences.putSynchronizeValue(offlineDataType, true)
        val serviceTasks = serviceTaskProvider.getServiceTasks(offlineDataType)
        mutableViewEffectData.postValue(OfflineDataViewEffect.Synchronize(serviceTasks))
        mutableResultData.apply {
            // Loading is posted only once a result already exists; before the first result,
            // nothing is posted here.
            if (value != null) {
                postValue(Lce.Loading())
            }
        }
    }

    /**
     * The preference is written before loadOfflineData runs, so the reload sees synchronization as
     * off.
     */
    protected fun turnOffSynchronization(offlineDataType: OfflineDataType) {
        synchronizationPreferences.putSynchronizeValue(offlineDataType, false)
        loadOfflineData()
    }

    protected fun clearMultimedia(fileProvider: FileProvider, offlineDataType: OfflineDataType) {
        launch(DispatcherProvider.IO) {
            val directory = File(fileProvider.getPath())
            val files = directory.listFiles()
            // listFiles returns null when the path is missing or is not a directory, and then
            // nothing is deleted.
            files?.forEach { file -> file.delete() }
            // Runs after the deletions in the same coroutine, so the reload counts the remaining
            // files.
            turnOffSynchronization(offlineDataType)
        }
    }

    abstract fun mapResultToClickLambda(result: Lce<OfflineDataResult>?)

    override fun mapResultToViewState(
        resultState: OfflineModuleViewState?,
        result: Lce<OfflineDataResult>
    ): OfflineModuleViewState? {
        // With no previous state, the mapping starts from the defaults, for example sizeMB 0.0.
        val viewState = resultState ?: OfflineModuleViewState()
        return when (result) {
            is Lce.Loading -> viewState.copy(isLoading = true)
            is Lce.Content -> with(result.content) {
                when (this) {
                    is OfflineDataResult.Synchronized -> {
                        viewState.copy(
                            isSynchronized = true,
                            sizeMB = sizeMB,
                            cachedFiles = cachedFiles,
                            totalFiles = totalFiles,
                            isLoading = false,
                            showError = false
                        )
                    }
                    is OfflineDataResult.NotSynchronized -> {
                        // This differs from the Synchronized case only in setting isSynchronized
                        // to false.
                        viewState.copy(
                            isSynchronized = false,
                            sizeMB = sizeMB,
                            cachedFiles = cachedFiles,
                            totalFiles = totalFiles,
                            isLoading = false,
                            showError = false
                        )
                    }
                }
            }
            is Lce.Error -> viewState.copy(
                isLoading = false,
                showError = true,
                errorMessage = BaseTreespotApplication.stringProvider(R.string.error_occurred)
            )
        }
    }
}
