/*
 * Contract for initializing modules from an Initializator; it returns a ModulesInitializator, so
 * calls can be chained.
 */
package pl.norririo.framework.core.configuration

interface ModulesInitializator<in T : Initializator> {
    fun initialize(initializator: T): ModulesInitializator<T>
}
