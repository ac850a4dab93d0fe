// Stand-in for Koin 1.0 (not served by any registry): start and inject on Android components.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.dsl.context.ModuleDefinition
import org.koin.standalone.KoinContainer

fun Application.startKoin(application: Application, modules: List<() -> ModuleDefinition>) =
        KoinContainer.start(application, modules)

inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy { KoinContainer.get(T::class) }
