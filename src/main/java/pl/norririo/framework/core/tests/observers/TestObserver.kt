/*
 * Observer that records every emitted value in order; a null emission throws because of the
 * non-null assertion.
 */
package pl.norririo.framework.core.tests.observers

import androidx.lifecycle.Observer

class TestObserver<T> : Observer<T> {

    private val values: MutableList<T> = mutableListOf()


    override fun onChanged(value: T?) {
        values.add(value!!)
    }

    val observedValues: List<T> get() = values

}
