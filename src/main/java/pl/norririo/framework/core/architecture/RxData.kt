/*
 * Wraps LiveData so observers receive values folded through a scan function that can be replaced.
 * Each observe call keeps its own last delivered value: the first emission passes through, and
 * later ones are combined through the scan function. The function is read on each emission, so
 * calling scan changes what existing observers get from then on.
 */
package pl.norririo.framework.core.architecture

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import pl.norririo.framework.core.tests.AndroidArchTest
import pl.norririo.framework.core.tests.observers.NullableTestObserver
import pl.norririo.framework.core.tests.observers.TestObserver

open class RxData<T> internal constructor(internal val liveData: LiveData<T>) {
    // Combines the last delivered value with a newly emitted one
    private var scanLambda = { current: T, new: T -> new }

    /**
     * Returns this instance for chaining; the new lambda applies to current and later observers
     * from their next emission.
     */
    open fun scan(lambda: (current: T, new: T) -> T): RxData<T> {
        scanLambda = lambda
        return this
    }

    val value: T?
        get() = liveData.value

    /**
     * Example with scan { a, b -> a + b } and values 1, 2, 3: the observer gets 1, 3, 6. A null
     * result resets the fold, so the next value passes through unchanged.
     */
    fun observe(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
        var lastValue: T? = null
        liveData.observe(
            lifecycleOwner,
            Observer {
                lastValue = if (lastValue == null) {
                    it
                } else {
                    scanLambda(lastValue!!, it)
                }
                observer(lastValue as T)
            }
        )
    }

    /**
     * Null results are not delivered and leave the previous last value in place, so the fold
     * continues from it.
     */
    fun observeSkipNull(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
        var lastValue: T? = null
        liveData.observe(
            lifecycleOwner,
            Observer {
                val newValue = if (lastValue == null) {
                    it
                } else {
                    scanLambda(lastValue!!, it)
                }

                newValue?.let { value ->
                    lastValue = value
                    observer(value)
                }
            }
        )
    }

    fun observeForever(observer: Observer<T>) {
        var lastValue: T? = null
        liveData.observeForever {
            lastValue = if (lastValue == null) {
                it
            } else {
                scanLambda(lastValue!!, it)
            }
            observer.onChanged(lastValue)
        }
    }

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
        fun <T> create(): RxData<T> = RxData<T>(MutableLiveData())
    }
}
