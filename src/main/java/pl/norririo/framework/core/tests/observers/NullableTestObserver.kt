/*
 * Observer that records every emitted value in order, nulls included, for later assertions.
 */
package pl.norririo.framework.core.tests.observers

import androidx.lifecycle.Observer

class NullableTestObserver<T> : Observer<T> {

    private val values: MutableList<T?> = mutableListOf()

    override fun onChanged(value: T?) {
        values.add(value)
    }

    /**
     * Exposes the recording list itself, so it keeps growing after it is read.
     */
    val observedValues: List<T?> get() = values
}
