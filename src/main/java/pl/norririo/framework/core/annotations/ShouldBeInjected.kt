/*
 * Marker annotation for classes and fields, carrying no values.
 */
package pl.norririo.framework.core.annotations

@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
annotation class ShouldBeInjected
