/*
 * Private helpers: an unchecked cast to a reified type, and a call returning its receiver.
 */
package pl.norririo.framework.core.extensions

private inline fun <reified T> Any.asA(): T = this as T
private inline fun <T> T.exhaustive() = this
