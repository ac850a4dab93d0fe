/*
 * Models a request as loading, content or error; an error's message defaults to the failure's
 * userFriendlyMessage.
 */
package pl.norririo.framework.core.architecture.lce

import pl.norririo.framework.core.error.RequestFailure

sealed class Lce<T> {
    class Loading<T>(val loadingState: LoadingState = LoadingState(-1)) : Lce<T>()
    class Content<T>(val content: T) : Lce<T>()
    class Error<T>(val failure: RequestFailure, val message: String = failure.userFriendlyMessage) : Lce<T>()

}
