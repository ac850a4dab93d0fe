/*
 * Wraps a request outcome as in progress, success carrying data, or failure carrying a throwable,
 * and each case maps itself to a ResponseState through toState.
 */
package pl.norririo.library.state

sealed class ResponseModel<T> : ConvertibleToState {

    val successData: T?
        get() = (this as? Success)?.data

    fun onSuccess(block: (data: T) -> Unit) {
        if (this is Success)
            block(data)
    }

    class InProgress<T> : ResponseModel<T>() {
        override fun toState(): ResponseState {
            return ResponseState.LOADING
        }
    }

    data class Success<T>(val data: T) : ResponseModel<T>() {
        override fun toState(): ResponseState {
            return ResponseState.SUCCESS
        }

    }

    data class Failure<T>(val error: Throwable) : ResponseModel<T>() {
        init {
            // The trace is printed when the object is constructed, so it is printed even if
            // nothing ever reads this Failure.
            if (StateConfiguration.printFailureStateStackTrace)
                error.printStackTrace()
        }

        override fun toState(): ResponseState {
            // Falls back to toString when the throwable has no localized message.
            return ResponseState.FAILURE(error.localizedMessage ?: error.toString())
        }

    }

}
