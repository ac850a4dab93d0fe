/*
 * Gives a view model a lifecycle that is started on construction and stays started until onDestroy
 * moves it to destroyed.
 */
package pl.norririo.framework.core_treespot_framework.view_model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ViewModelLifecycle : LifecycleOwner {

    private val lifeRegistry = LifecycleRegistry(this)

    /**
     * ON_START follows ON_CREATE, so the registry ends up in STARTED.
     */
    init {
        lifeRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifeRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun getLifecycle(): LifecycleRegistry = lifeRegistry

    fun onDestroy(){
        lifeRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
