// Stand-in for Koin 1.0 (not served by any registry): the started modules' single instances.
package org.koin.standalone

import android.app.Application
import org.koin.dsl.context.ModuleDefinition
import kotlin.reflect.KClass

object KoinContainer {
    lateinit var application: Application
    private val definitions = mutableMapOf<KClass<*>, () -> Any>()
    private val instances = mutableMapOf<KClass<*>, Any>()

    @Synchronized
    fun start(application: Application, modules: List<() -> ModuleDefinition>) {
        this.application = application
        definitions.clear()
        instances.clear()
        modules.forEach { definitions.putAll(it().definitions) }
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> get(type: KClass<T>): T = instances.getOrPut(type) {
        // A type with no definition throws IllegalStateException in this stub, whereas Koin 1.0
        // throws its own NoBeanDefFoundException.
        val definition = definitions[type] ?: throw IllegalStateException("No definition found for $type")
        definition()
    } as T
}
