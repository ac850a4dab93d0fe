/*
 * Base for read-only Fragment property delegates: getValue asks the subclass for a value and
 * throws when it is null, while the setValue operator always throws IllegalStateException.
 */
package pl.norririo.framework.core.androidLifecycleListenerDelegate

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class BaseParentDelegate<T> : ReadOnlyProperty<Fragment, T> {
    operator fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        throw IllegalStateException("Cannot set value on a ReadOnlyProperty")
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        extractValue(thisRef)!!

    abstract fun extractValue(fragment: Fragment): T?
}
