/*
 * Koin module registering one shared ServiceTaskProvider, a TreespotServiceTaskProvider built from
 * an injected dependency; calling ServiceModule() returns it.
 */
package pl.norririo.treespot.ziemia_lubaczowska.service

import org.koin.dsl.module.module

import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider

object ServiceModule {
    private val serviceModule = module {
        single<ServiceTaskProvider> { TreespotServiceTaskProvider(get()) }
    }

    operator fun invoke() = serviceModule
}
