package pl.norririo.framework.core.architecture.mediator

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import pl.norririo.framework.core.architecture.RxData
import pl.norririo.framework.core.architecture.mutable.MutableRxData

class MediatorRxData<T>(
    liveData: MediatorLiveData<T>
) : MutableRxData<T>(liveData) {

    private val mediator = liveData

    /**
     * Each source emission replaces the value with scanMapper applied to the current value, which
     * is null before the first value is set.
     */
    fun <R> scanMap(source: RxData<R>, scanMapper: T.(source: R) -> T) {
        mediator.addSource(source.liveData, object : Observer<R> {
            override fun onChanged(t: R) {
                // Sources are observed on the main thread, so the value is set at once and the
                // next emission reads the updated mediator.value.
                mediator.value = (mediator.value as T).scanMapper(t)
            }
        })
    }

    companion object {
        fun <T> create() = MediatorRxData(MediatorLiveData<T>())
    }

}
