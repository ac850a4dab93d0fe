/*
 * MediatorLiveData whose postSingleValue posts each value wrapped so that observers can consume it
 * once.
 */
package pl.norririo.framework.core.singleEvent.liveData

import androidx.lifecycle.MediatorLiveData
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

class SingleEventMediatorLiveData<T> : MediatorLiveData<EventLiveSupervisor<T>>() {
    fun postSingleValue(data: T) {
        postValue(EventLiveSupervisor(data, true))
    }
}
