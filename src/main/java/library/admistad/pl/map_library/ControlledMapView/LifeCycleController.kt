/*
 * Forwards the LifecycleOwner's start, resume, pause, stop and destroy events to one registered
 * ControlledMapView. It observes from construction, so events before register reach nothing, and
 * register replaces any earlier view.
 */
package library.admistad.pl.map_library.ControlledMapView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class LifeCycleController(lifecycleOwner: LifecycleOwner) : LifecycleObserver {
    private var mapView: ControlledMapView? = null

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun register(controlledMapView: ControlledMapView) {
        mapView = controlledMapView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun doOnStart() {
        mapView?.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun doOnStop() {
        mapView?.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun doOnResume() {
        mapView?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun doOnPause() {
        mapView?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun doOnDestroy() {
        mapView?.onDestroy()
        // Releases the view after forwarding destroy; later events do nothing until register is
        // called again.
        mapView = null
    }
}
