/*
 * Carries task progress and service state on two separate relays: producers call pushTaskState and
 * pushServiceState, and consumers read emitter, observeServiceWithIdle, observeServiceState or the
 * suspending observeService. BackgroundTaskEmitter is one shared instance.
 */
package pl.norririo.framework.core.taskSystem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.error.RequestFailure

abstract class TaskEmitter : TaskServiceObserver {
    internal val taskStateRelay = RxRelay<TaskState>()
    val emitter = taskStateRelay.observable
    /**
     * Consecutive duplicates are filtered with distinctUntilChanged. WORKING and ERROR are not
     * data classes, so they compare by identity, and only a repeated IDLE or the same instance
     * counts as a duplicate.
     */
    private val serviceStateRelay = RxRelay<TaskServiceState>(observableCreator = { it.distinctUntilChanged() })
    /**
     * Each new subscriber first gets IDLE, then the relayed states, all delivered on the Android
     * main thread.
     */
    val observeServiceWithIdle: Observable<TaskServiceState> =
        serviceStateRelay.observable
            .startWith(TaskServiceState.IDLE)
            .observeOn(AndroidSchedulers.mainThread())
    val observeServiceState: Observable<TaskServiceState> =
        serviceStateRelay.observable

    object BackgroundTaskEmitter : TaskEmitter()

    fun pushServiceState(state: TaskServiceState) {
        serviceStateRelay.pushToRelay(state)
    }

    fun pushTaskState(state: TaskState) {
        taskStateRelay.pushToRelay(state)
    }

    override suspend fun observeService(serviceListener: (TaskServiceState) -> Unit) {
        coroutineScope {
            val deferred = CompletableDeferred<Unit>()
            try {
                val disposable = serviceStateRelay.observable.subscribe({ state ->
                    when (state) {
                        is TaskServiceState.WORKING -> serviceListener(state)
                        TaskServiceState.IDLE -> serviceListener(state)
                        is TaskServiceState.ERROR -> serviceListener(state)
                    }
                }, { throwable ->
                    serviceListener(TaskServiceState.ERROR(RequestFailure(throwable)))
                })
                // Disposing when the scope's job completes ends the Rx subscription once the
                // observing coroutine is cancelled, so the listener stops receiving states.
                coroutineContext[Job]?.invokeOnCompletion { disposable.dispose() }
                // Suspends until the surrounding job ends; the deferred is never completed
                deferred.await()
            } catch (e: Throwable) {
                // Ending the observation (e.g. by cancellation) is not an error
            }
        }
    }
}
