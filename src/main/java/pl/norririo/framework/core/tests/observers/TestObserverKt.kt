/*
 * Attaches a new TestObserver with observeForever and returns the observer, or only its list,
 * which keeps filling as the LiveData emits.
 */
package pl.norririo.framework.core.tests.observers

import androidx.lifecycle.LiveData

fun <T> LiveData<T>.testObserver(): TestObserver<T> {
    val observer = TestObserver<T>()
    observeForever(observer)
    return observer
}

fun <T> LiveData<T>.testObserverValues(): List<T> {
    val observer = TestObserver<T>()
    observeForever(observer)
    return observer.observedValues
}
