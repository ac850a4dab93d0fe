package pl.norririo.framework.core_database.preferences

import kotlin.reflect.KProperty

/**
 * A delegated property whose lazily computed value can be invalidated,
 * so that the [initializer] function computes it again on the next access.
 */
internal class ResettableLazy<T>(private val initializer: () -> T) {

    private var value: T? = null

    operator fun getValue(thisRef: Any?, prop: KProperty<*>): T {
        // A null value doubles as "not computed", so an initializer that returns null is run again
        // on every read.
        return value ?: initializer().also { value = it }
    }

    operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: T) {
        // Assignment only resets: the assigned value must equal the cached one, otherwise this
        // throws IllegalStateException.
        check(this.value == value) { "New values aren't accepted to reset this delegated property" }
        invalidate()
    }

    /**
     * Invalidate the lazy value
     */
    fun invalidate() {
        value = null
    }
}
