/*
 * MutableLiveData whose postSingleValue wraps each value so that observers can consume it once.
 */
package pl.norririo.framework.core.singleEvent.liveData

import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

class SingleEventMutableLiveData<T> : MutableLiveData<EventLiveSupervisor<T>>() {
    fun postSingleValue(data: T) {
        postValue(EventLiveSupervisor(data, true))
    }
}
