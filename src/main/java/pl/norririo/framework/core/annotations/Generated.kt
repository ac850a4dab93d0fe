/*
 * Class annotation that records whether the class is implemented in a plugin.
 */
package pl.norririo.framework.core.annotations

@Target(AnnotationTarget.CLASS)
annotation class Generated(val isImplementedInPlugin: Boolean)
