/*
 * Base view model that owns a CompositeDisposable for subscriptions and calls onDatabaseChange
 * when the update gateway reports a database switch.
 */
package pl.norririo.framework.core_treespot_framework.view_model

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway

abstract class RxViewModel() : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    open fun onDatabaseChange() {
        // Stub method
    }

    init {
        compositeDisposable.add(UpdateFinishedGateway.databaseUpdateEmitter.subscribe {
            // Only this exact action string triggers the hook; every other update message is
            // ignored.
            if (it == "action_database_switched") {
                onDatabaseChange()
            }
        })
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
