/*
 * Observer of event wrappers that stores each payload returned by getEvent and skips wrappers that
 * return null.
 */
package pl.norririo.framework.core.tests.observers

import androidx.lifecycle.Observer
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

class SingleEventTestObserver<T> : Observer<EventLiveSupervisor<T>> {

    private val values: MutableList<T> = mutableListOf()
    val observedValues: List<T>
        get() = values

    override fun onChanged(t: EventLiveSupervisor<T>) {
        t.getEvent()?.let(values::add)
    }

}
