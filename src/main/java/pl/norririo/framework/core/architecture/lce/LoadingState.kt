/*
 * Gives an Int its own type, usually stored unboxed as that Int.
 */
package pl.norririo.framework.core.architecture.lce

@JvmInline
value class LoadingState(val loadingState: Int)
