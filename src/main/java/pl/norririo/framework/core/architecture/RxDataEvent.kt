/*
 * Wraps LiveData holding EventLiveSupervisor items and unwraps them for observers. On each
 * emission it calls getEvent on the item and passes the result on only when both the item and the
 * result are non-null. No scan or folding applies here.
 */
package pl.norririo.framework.core.architecture

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor
import pl.norririo.framework.core.tests.AndroidArchTest
import pl.norririo.framework.core.tests.observers.NullableTestObserver
import pl.norririo.framework.core.tests.observers.TestObserver

open class RxDataEvent<T> internal constructor(private val liveData: LiveData<EventLiveSupervisor<T>>) {
    val value: EventLiveSupervisor<T>?
        get() = liveData.value

    /**
     * The observer follows the owner's lifecycle, whereas observeForever stays registered with no
     * owner.
     */
    fun observe(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
        liveData.observe(
            lifecycleOwner,
            Observer {
                it?.getEvent()?.let(observer)
            }
        )
    }

    fun observeForever(observer: Observer<T>) {
        liveData.observeForever {
            it?.getEvent()?.let { event -> observer.onChanged(event) }
        }
    }

    /**
     * Calls AndroidArchTest.enable before registering, then returns the test observer attached
     * through observeForever, so it needs no lifecycle owner.
     */
    fun testObserver(): TestObserver<T> {
        AndroidArchTest.enable()
        return TestObserver<T>().also { testObserver -> observeForever(testObserver) }

    }

    fun nullableTestObserver(): NullableTestObserver<T> {
        AndroidArchTest.enable()
        return NullableTestObserver<T>().also { nullableTestObserver ->
            observeForever(
                nullableTestObserver
            )
        }
    }

    companion object {
        fun <T> create(): RxDataEvent<T> = RxDataEvent(MutableLiveData<EventLiveSupervisor<T>>())
    }
}
