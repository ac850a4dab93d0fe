/*
 * Adds writing and source forwarding to RxData, all through one MediatorLiveData given in the
 * constructor or made by create.
 */
package pl.norririo.framework.core.architecture.mutable

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import pl.norririo.framework.core.architecture.RxData

open class MutableRxData<T>(
    liveData: MediatorLiveData<T>
) : RxData<T>(liveData) {

    private val mediatorLiveData = liveData

    /**
     * Re-declares scan so chained calls keep the MutableRxData type by returning this.
     */
    override fun scan(lambda: T.(T) -> T): MutableRxData<T> {
        super.scan(lambda)
        return this
    }

    /**
     * This method is used to post the value from some [source].
     */
    fun <R> map(source: RxData<R>, scanMapper: R?.() -> T) {
        mediatorLiveData.addSource(source.liveData, object : Observer<R?> {
            override fun onChanged(t: R?) {
                // Posting queues the mapped value for the main thread, and several posts made
                // before it runs keep only the last.
                postValue(t.scanMapper())
            }
        })
    }

    fun postValue(value: T?) {
        mediatorLiveData.postValue(value)
    }

    fun setValue(value: T?) {
        mediatorLiveData.value = value
    }

    companion object {
        fun <T> create() = MutableRxData(MediatorLiveData<T>())
    }

}
