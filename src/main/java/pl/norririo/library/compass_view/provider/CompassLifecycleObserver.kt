/*
 * Ties CompassManager's sensor listening to a lifecycle. Listening starts on resume and stops on
 * pause, so the rotation sensor is not read while the owner is paused.
 */
package pl.norririo.library.compass_view.provider

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * LifecycleObserver for [CompassManager]
 */
class CompassLifecycleObserver(private val compassManager: CompassManager) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        compassManager.register()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        compassManager.unregister()
    }
}
