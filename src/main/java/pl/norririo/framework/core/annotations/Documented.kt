/*
 * Class annotation with a documentation flag and an optional wiki link.
 */
package pl.norririo.framework.core.annotations

@Target(AnnotationTarget.CLASS)
annotation class Documented(val isDocumented: Boolean, val wikiUrl: String = "")
