/*
 * Publishes one-off events by wrapping each non-null value in EventLiveSupervisor before writing
 * it to the backing MediatorLiveData, either directly or from a mapped RxData source.
 */
package pl.norririo.framework.core.architecture.mutable

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import pl.norririo.framework.core.architecture.RxData
import pl.norririo.framework.core.architecture.RxDataEvent
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

class MutableRxDataEvent<T>(
    liveData: MediatorLiveData<EventLiveSupervisor<T>>
) : RxDataEvent<T>(liveData) {

    private val mutableLiveData = liveData

    fun postValue(value: T?) {
        // A null value is written as null rather than wrapped, so observers then receive no
        // supervisor at all.
        mutableLiveData.postValue(value?.let { EventLiveSupervisor(it, true) })
    }

    fun setValue(value: T?) {
        mutableLiveData.value = value?.let { EventLiveSupervisor(it, true) }
    }

    /**
     * This method is used to post the subscribed RxData value change to this [MutableRxDataEvent].
     */
    fun <R> map(source: RxData<R>, scanMapper: R?.() -> T?) {
        mutableLiveData.addSource(source.liveData, object : Observer<R?> {
            override fun onChanged(t: R?) {
                // A mapper that returns null pushes null, and queued posts may collapse to the
                // last one.
                postValue(t.scanMapper())
            }
        })
    }

    companion object {

        fun <T> create() = MutableRxDataEvent(MediatorLiveData<EventLiveSupervisor<T>>())
    }

}
