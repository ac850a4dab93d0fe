/*
 * Attaches a new SingleEventTestObserver with observeForever, never removing it, and returns
 * either the observer or its payload list, which keeps filling as the LiveData emits.
 */
package pl.norririo.framework.core.tests.observers

import androidx.lifecycle.LiveData
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

fun <T> LiveData<EventLiveSupervisor<T>>.singleEventTestObserver(): SingleEventTestObserver<T> {
    val observer = SingleEventTestObserver<T>()
    this.observeForever(observer)
    return observer
}

fun <T> LiveData<EventLiveSupervisor<T>>.singleEventTestObserverValues(): List<T> {
    val observer = SingleEventTestObserver<T>()
    this.observeForever(observer)
    return observer.observedValues
}
