/*
 * Drives a settings screen's database status from the task service and an update-time network
 * check. The init block watches service states and runs checkUpdateTime once, either when no
 * database task is running or when the service is idle. The databaseChecked flag is re-armed when
 * a database task appears again. Every outcome is posted as an Lce into mutableResultData, which
 * scanMap folds into the view state through the subclass's mapResultToViewState.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import kotlinx.coroutines.launch
import pl.norririo.framework.core.architecture.RxData
import pl.norririo.framework.core.architecture.lce.Lce
import pl.norririo.framework.core.architecture.lce.LoadingState
import pl.norririo.framework.core.architecture.mediator.MediatorRxData
import pl.norririo.framework.core.architecture.mutable.MutableRxData
import pl.norririo.framework.core.coroutine.DispatcherProvider
import pl.norririo.framework.core.error.RequestFailure
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.update.UpdateTimeResponse
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.view_model.CoroutineViewModel

abstract class SettingsDatabaseLogicViewModel<T>(
	taskServiceObserver: TaskServiceObserver,
	private val updateTimeNetworking: UpdateTimeNetworking,
	private val databaseUpdateTime: DatabaseUpdateTime
) : CoroutineViewModel() {

	// Set once the update time has been checked; cleared when the service starts a database task again
	private var databaseChecked = false
	private val mutableViewStateData = MediatorRxData.create<T>()
	val viewStateData: RxData<T> = mutableViewStateData
	internal val mutableResultData = MutableRxData.create<Lce<SettingsDatabaseResult>>()

	init {
		launch(DispatcherProvider.IO) {
			// Loading is posted before observing starts, so the screen shows service loading until
			// the first state arrives.
			mutableResultData.postValue(Lce.Loading(serviceLoading))
			taskServiceObserver.observeService {
				if (it is TaskServiceState.WORKING) {
					// While a database task runs, the stored data may still change, so the
					// update-time check is held back until no such task remains.
					val hasDatabaseTasks = checkIfServiceHasDatabaseTask(it)
					if (hasDatabaseTasks.not()) {
						if (databaseChecked.not()) {
							checkUpdateTime()
							databaseChecked = true
						}
					} else {
						if (databaseChecked) {
							databaseChecked = false
							// Skips reposting Loading when a Loading value is already shown, so
							// observers get no duplicate.
							if (mutableResultData.value !is Lce.Loading) {
								mutableResultData.postValue(Lce.Loading(loadingState = serviceLoading))
							}
						}
					}
				} else if (it == TaskServiceState.IDLE) {
					if (databaseChecked.not()) {
						checkUpdateTime()
						databaseChecked = true
					}
				} else if (it is TaskServiceState.ERROR) {
					mutableResultData.postValue(Lce.Error(failure = it.requestFailure))
				}
			}
		}
		// Each new result is combined with the current view state to produce the next state.
		mutableViewStateData.scanMap(mutableResultData) { result ->
			mapResultToViewState(this, result) as T
		}
	}

	/**
	 * True when at least one task has the DATABASE type.
	 */
	private fun checkIfServiceHasDatabaseTask(serviceState: TaskServiceState.WORKING) =
		serviceState.tasks.count {
			it.type == TaskType.DATABASE
		} != 0

	fun checkUpdateTime() {
		launch(DispatcherProvider.IO) {
			mutableResultData.postValue(Lce.Loading(apiLoading))
			val response = updateTimeNetworking.getUpdateTime()
			if (response is UpdateTimeResponse.Success) {
				val finalResult = if (UpdateTimeChecker().checkIfDatabaseIsActual(
						updateModel = response.updateTimeModel,
						databaseUpdateTime = databaseUpdateTime
					)
				) SettingsDatabaseResult.DbUpToDate
				else SettingsDatabaseResult.DbNotActual
				mutableResultData.postValue(Lce.Content(finalResult))
			} else if (response is UpdateTimeResponse.ServerError) {
				// ServerError carries no failure of its own, so a generic IllegalStateException is
				// wrapped.
				mutableResultData.postValue(Lce.Error(failure = RequestFailure(IllegalStateException())))
			} else if (response is UpdateTimeResponse.Failure) {
				mutableResultData.postValue(Lce.Error(failure = response.requestFailure))
			}
		}
	}

	abstract fun mapResultToViewState(state: T?, result: Lce<SettingsDatabaseResult>): T?

	companion object {
		// The two loading states let the view tell waiting on the service from waiting on the
		// network.
		val serviceLoading = LoadingState(1)
		val apiLoading = LoadingState(2)
	}
}
