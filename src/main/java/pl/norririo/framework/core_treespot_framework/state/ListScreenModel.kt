/*
 * Models the outcomes of loading a list: in progress, loaded or failed. Each case maps itself to a
 * ResponseState through toState, so a screen can be rendered from this one sealed type.
 */
package pl.norririo.framework.core_treespot_framework.state

import pl.norririo.library.state.ConvertibleToState
import pl.norririo.library.state.ResponseState

sealed class ListScreenModel<T> : ConvertibleToState {
    class InProgress<T> : ListScreenModel<T>() {
        override fun toState(): ResponseState = ResponseState.LOADING
    }

    data class Loaded<T>(val data: List<T>): ListScreenModel<T>() {
        override fun toState(): ResponseState = if (data.isEmpty()) ResponseState.EMPTY else ResponseState.LOADING
    }

    data class Failure<T>(val error: Throwable): ListScreenModel<T>() {
        /**
         * Logging runs on construction, so every Failure prints its error once, even if its state
         * is never read.
         */
        init {
            error.printStackTrace()
            println("ERROR OCCURED! $error")
        }

        override fun toState(): ResponseState {
            // Falls back to toString when the throwable has no localized message, so the failure
            // text is never null.
            return ResponseState.FAILURE(error.localizedMessage ?: error.toString())
        }
    }
}
