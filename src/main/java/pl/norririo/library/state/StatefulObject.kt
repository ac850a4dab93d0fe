/*
 * Lets an implementer react to a ResponseState: setState routes each state to its matching
 * callback, and the FAILURE message is dropped.
 */
package pl.norririo.library.state

interface StatefulObject {

    fun setLoading()
    fun setFailure()
    fun setEmpty()
    fun setSuccess()

    fun setState(state: ResponseState) {
        if (state == ResponseState.LOADING) {
            setLoading()
        } else if (state is ResponseState.FAILURE) {
            setFailure()
        } else if (state is ResponseState.SUCCESS) {
            setSuccess()
        } else if (state is ResponseState.EMPTY) {
            setEmpty()
        }
    }
}
