// Stand-in for Koin 1.0 (not served by any registry): a module's definitions and their lookup.
package org.koin.dsl.context

import org.koin.standalone.KoinContainer
import kotlin.reflect.KClass

class ModuleDefinition internal constructor() {
    internal val definitions = mutableMapOf<KClass<*>, () -> Any>()

    /** Declares one shared instance of [T], made by [definition] on first use. */
    inline fun <reified T : Any> single(noinline definition: () -> T) = register(T::class, definition)

    fun register(type: KClass<*>, definition: () -> Any) {
        definitions[type] = definition
    }

    /** The instance of [T] declared in any started module. */
    inline fun <reified T : Any> get(): T = KoinContainer.get(T::class)
}
