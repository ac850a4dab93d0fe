/*
 * Attaches a fresh nullable observer with observeForever, which is never removed, and returns
 * either its live value list or the observer itself.
 */
package pl.norririo.framework.core.tests.observers

import androidx.lifecycle.LiveData

fun <T> LiveData<T>.nullableTestObserverValues(): List<T?> {
    val observer: NullableTestObserver<T> = NullableTestObserver()
    observeForever(observer)
    return observer.observedValues
}

fun <T> LiveData<T>.nullableTestObserver(): NullableTestObserver<T> {
    val observer: NullableTestObserver<T> = NullableTestObserver()
    observeForever(observer)
    return observer
}
