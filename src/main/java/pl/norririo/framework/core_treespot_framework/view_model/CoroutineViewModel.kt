/*
 * Lets a view model launch coroutines on the main dispatcher and act as a lifecycle owner, with
 * both ending when the view model is cleared.
 */
package pl.norririo.framework.core_treespot_framework.view_model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pl.norririo.framework.core.coroutine.DispatcherProvider
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

abstract class CoroutineViewModel() : RxViewModel(), CoroutineScope, LifecycleOwner {

    private val lifecycleOwner: ViewModelLifecycle = ViewModelLifecycle()

    protected val stringProvider: (Int) -> String by lazy {  BaseTreespotApplication.stringProvider }

    override fun getLifecycle(): Lifecycle {
        return lifecycleOwner.lifecycle
    }

    private val job: Job = Job()
    /**
     * Every coroutine started in this scope is a child of job, so cancelling job in onCleared
     * cancels them all.
     */
    override val coroutineContext: CoroutineContext = job + DispatcherProvider.main

    override fun onCleared() {
        lifecycleOwner.onDestroy()
        job.cancel()
        compositeDisposable.clear()
        super.onCleared()
    }
}
