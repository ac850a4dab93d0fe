/*
 * Contract for objects that can report themselves as a ResponseState.
 */
package pl.norririo.library.state

interface ConvertibleToState {
    fun toState(): ResponseState
}
