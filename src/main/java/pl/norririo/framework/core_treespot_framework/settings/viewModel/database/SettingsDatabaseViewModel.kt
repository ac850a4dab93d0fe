/*
 * Turns the database-check results from the base class into a SettingsViewState and also decides
 * what the update button does. The init block observes mutableResultData, and every result
 * reassigns the click lambda, so the lambda exists only while the latest result is DbNotActual. A
 * click then posts a Synchronize effect with serviceTaskProvider.allServiceTasks on
 * viewEffectData. mapResultToViewState overrides the base class and builds each new state from the
 * previous one.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import pl.norririo.framework.core.architecture.RxDataEvent
import pl.norririo.framework.core.architecture.lce.Lce
import pl.norririo.framework.core.architecture.mutable.MutableRxDataEvent
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.LoadingType.API
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.LoadingType.NONE
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.LoadingType.SERVICE
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseResult.DbNotActual
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseResult.DbUpToDate
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewEffect.Synchronize
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeNetworking

class SettingsDatabaseViewModel(
    taskServiceObserver: TaskServiceObserver,
    updateTimeNetworking: UpdateTimeNetworking,
    databaseUpdateTime: DatabaseUpdateTime,
    private val serviceTaskProvider: ServiceTaskProvider
) : SettingsDatabaseLogicViewModel<SettingsViewState>(
    taskServiceObserver,
    updateTimeNetworking,
    databaseUpdateTime
) {

    /**
     * One-off effects such as Synchronize go out through this event stream, which is exposed
     * read-only as viewEffectData.
     */
    private val mutableViewEffectData = MutableRxDataEvent.create<SettingsDatabaseViewEffect>()
    val viewEffectData: RxDataEvent<SettingsDatabaseViewEffect> = mutableViewEffectData

    /**
     * A null value means a click is ignored; mapResultToClickLambda replaces it on every observed
     * result.
     */
    private var onUpdateDatabaseClicked: (() -> Unit)? = null

    init {
        // Registering in init lets the lambda follow results from the first emission onward.
        mutableResultData.observeSkipNull(this, ::mapResultToClickLambda)
    }

    fun onUpdateDatabaseClicked() {
        // While the lambda is null, for example during a check or after an error, the click does
        // nothing.
        onUpdateDatabaseClicked?.invoke()
    }

    // The update action is only available while the database is known to be outdated.
    private fun mapResultToClickLambda(result: Lce<SettingsDatabaseResult>) {
        // Loading, Error and DbUpToDate all clear the lambda, so a new check disables the button
        // until it ends with DbNotActual.
        when (result) {
            is Lce.Loading -> onUpdateDatabaseClicked = null
            is Lce.Content -> when (result.content) {
                DbUpToDate -> onUpdateDatabaseClicked = null
                DbNotActual -> onUpdateDatabaseClicked = {
                    mutableViewEffectData.postValue(Synchronize(serviceTaskProvider.allServiceTasks))
                }
            }
            is Lce.Error -> onUpdateDatabaseClicked = null
        }
    }

    override fun mapResultToViewState(
        state: SettingsViewState?,
        result: Lce<SettingsDatabaseResult>
    ): SettingsViewState {
        // With no previous state, the defaults apply: not actual, NONE loading, no error.
        var newState = state ?: SettingsViewState()
        newState = when (result) {
            is Lce.Loading -> when (result.loadingState) {
                // Only a loading state equal to serviceLoading shows as SERVICE; any other loading
                // state, null included, shows as API loading.
                serviceLoading -> newState.copy(loadingType = SERVICE)
                else -> newState.copy(loadingType = API)
            }
            is Lce.Content -> {
                when (val content = result.content) {
                    is DbUpToDate -> newState.copy(isDatabaseActual = true, loadingType = NONE, showError = false)
                    DbNotActual -> newState.copy(isDatabaseActual = false, loadingType = NONE, showError = false)
                }
            }
            is Lce.Error -> when {
                // A no-internet failure gets its own message and every other failure gets the
                // generic one; both mark the database as not actual.
                result.failure.noInternetConnection -> newState.copy(
                    isDatabaseActual = false,
                    loadingType = NONE,
                    showError = true,
                    errorMessage = BaseTreespotApplication.stringProvider(R.string.no_internet_connection)
                )
                else -> newState.copy(
                    isDatabaseActual = false,
                    loadingType = NONE,
                    showError = true,
                    errorMessage = BaseTreespotApplication.stringProvider(R.string.error_occurred)
                )
            }
        }
        return newState
    }
}
