package pl.norririo.framework.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

/**
 * Extension to Disposable which dispose it
 * on lifecycle destroy event
 *
 * [releaseOnDestroy] extends [Disposable] for releasing it
 * when lifecycle is going into DESTROY state.
 * Observes given lifecycle and automatically release disposable
 * Owner should be [LifecycleOwner]
 * call this function on your created [Disposable]
 */


fun Disposable.releaseOnDestroy(owner: LifecycleOwner) {
    // The observer is never removed, so it stays registered until the lifecycle itself is
    // released.
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Disposing an already disposed Disposable does nothing, so an earlier manual dispose
            // is harmless.
            this@releaseOnDestroy.dispose()
        }
    })
}

/**
 * [releaseOnStop] extends [Disposable] for releasing it
 * when lifecycle is going into STOP state.
 * Observes given lifecycle and automatically release disposable
 * Owner should be [LifecycleOwner]
 * call this function on your created [Disposable]
 */

fun Disposable.releaseOnStop(owner: LifecycleOwner) {
    // ON_STOP can fire many times, but once disposed the Disposable stays disposed, so it is not
    // renewed on restart.
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            this@releaseOnStop.dispose()
        }
    })
}
