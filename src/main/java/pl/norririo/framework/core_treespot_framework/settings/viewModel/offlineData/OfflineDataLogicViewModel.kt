/*
 * Keeps a view state for offline data in step with the background task service. Loading reads the
 * synchronization flag and three size figures on the IO dispatcher, then posts Loading followed by
 * Content or Error into mutableResultData. The init block folds each posted result into
 * viewStateData through the subclass's mapResultToViewState. A task-service observer notes when
 * offline photo or multimedia tasks run and reloads once the service turns idle, while a
 * no-internet error is sent as a one-shot view effect.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

import kotlinx.coroutines.launch
import pl.norririo.framework.core.architecture.RxData
import pl.norririo.framework.core.architecture.RxDataEvent
import pl.norririo.framework.core.architecture.lce.Lce
import pl.norririo.framework.core.architecture.mediator.MediatorRxData
import pl.norririo.framework.core.architecture.mutable.MutableRxData
import pl.norririo.framework.core.architecture.mutable.MutableRxDataEvent
import pl.norririo.framework.core.coroutine.DispatcherProvider
import pl.norririo.framework.core.error.RequestFailure
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.framework.core_treespot_framework.view_model.CoroutineViewModel

abstract class OfflineDataLogicViewModel<T>(
    private val offlineDataProvider: OfflineDataProvider,
    private val synchronizationPreferences: SynchronizationPreferences,
    private val taskServiceObserver: TaskServiceObserver
) : CoroutineViewModel() {

    // Set while offline data tasks are running, so the data is reloaded once the service becomes idle.
    private var shouldReloadLayout = false

    /**
     * One-shot effects such as NoInternetError; subclasses can post their own effects here.
     */
    protected val mutableViewEffectData = MutableRxDataEvent.create<OfflineDataViewEffect>()
    val viewEffectData: RxDataEvent<OfflineDataViewEffect> = mutableViewEffectData

    private val mutableViewStateData = MediatorRxData.create<T>()
    val viewStateData: RxData<T> = mutableViewStateData

    /**
     * Raw load results, which reach viewStateData only through the mapping set up in init.
     */
    internal val mutableResultData = MutableRxData.create<Lce<OfflineDataResult>>()

    init {
        launch(DispatcherProvider.IO) {
            taskServiceObserver.observeService { state ->
                when {
                    state is TaskServiceState.WORKING -> {
                        // The flag is set here and cleared only on IDLE, so several WORKING
                        // updates before going idle still give a single reload.
                        if (state.hasOfflineDataTasks() && !shouldReloadLayout) {
                            shouldReloadLayout = true
                        }
                    }

                    state == TaskServiceState.IDLE -> {
                        // IDLE updates with no offline task seen beforehand are ignored, so
                        // ordinary idle states don't trigger a reload.
                        if (shouldReloadLayout) {
                            loadOfflineData()
                            shouldReloadLayout = false
                        }
                    }

                    state is TaskServiceState.ERROR && state.requestFailure.noInternetConnection -> {
                        mutableViewEffectData.postValue(OfflineDataViewEffect.NoInternetError)
                    }
                }
            }
        }
        // The first load runs at construction, whatever the task service state is.
        loadOfflineData()

        // The current state is passed as this and the newest result as it, and the returned value
        // is cast to T.
        mutableViewStateData.scanMap(mutableResultData) { mapResultToViewState(this, it) as T }
    }

    fun loadOfflineData() {
        launch(DispatcherProvider.IO) {
            mutableResultData.postValue(Lce.Loading())
            // A throwable from any of the four reads, including the preference check, yields a
            // single Error and drops the sizes already read.
            val result: Lce<OfflineDataResult> = try {
                val isSynchronized = synchronizationPreferences.isSynchronized(offlineDataProvider.offlineDataType)
                val sizeInMB = offlineDataProvider.loadSizeInMB()
                val cachedFilesSize = offlineDataProvider.loadCachedFilesSize()
                val totalFilesSize = offlineDataProvider.loadTotalFilesSize()

                if (isSynchronized) {
                    Lce.Content(
                        OfflineDataResult.Synchronized(sizeInMB, cachedFilesSize, totalFilesSize)
                    )
                } else {
                    Lce.Content(
                        OfflineDataResult.NotSynchronized(sizeInMB, cachedFilesSize, totalFilesSize)
                    )
                }
            } catch (e: Throwable) {
                Lce.Error(RequestFailure(e))
            }
            mutableResultData.postValue(result)
        }
    }

    /**
     * Subclasses build the next view state from the previous one and the latest result, which may
     * be Loading, Content or Error.
     */
    abstract fun mapResultToViewState(
        resultState: T?,
        result: Lce<OfflineDataResult>
    ): T?

    private fun TaskServiceState.WORKING.hasOfflineDataTasks() = tasks.any {
        // Only these two task types count as offline data work for the reload flag.
        it.type == TaskType.OFFLINE_PHOTOS || it.type == TaskType.OFFLINE_MULTIMEDIA
    }
}
