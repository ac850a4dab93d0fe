/*
 * Coarse request states, where only FAILURE carries a message.
 */
package pl.norririo.library.state

sealed class ResponseState {
    object LOADING : ResponseState()
    object SUCCESS : ResponseState()
    object EMPTY : ResponseState()
    class FAILURE(val errorMessage: String) : ResponseState()

    companion object {
        /**
         * Scans in argument order and returns the first FAILURE or LOADING, so (SUCCESS, LOADING,
         * FAILURE) gives LOADING; EMPTY, or no arguments at all, gives SUCCESS.
         */
        fun mergeStates(vararg state: ResponseState): ResponseState {

            state.forEach {
                if (it is FAILURE)
                    return it
                if (it is LOADING)
                    return it
            }
            return SUCCESS
        }
    }

}
