/*
 * A property delegate that holds one nullable `Disposable`, used with `by`.
 */
package pl.norririo.treespot.extensions_rx

import io.reactivex.disposables.Disposable
import kotlin.reflect.KProperty

class SetterDisposable {
    private var disposable: Disposable? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Disposable? = disposable

    /**
     * Replaces the stored reference only; the previous `Disposable` is not disposed here.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Disposable?) {
        disposable = value
    }
}
