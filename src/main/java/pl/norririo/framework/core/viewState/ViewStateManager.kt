/*
 * Turns each incoming ResponseState into a call on the given ViewStateStrategy. Two flags stop
 * repeated loading or failure states from redrawing the view, and a success state clears both
 * flags.
 */
package pl.norririo.framework.core.viewState

import pl.norririo.library.state.ResponseState

class ViewStateManager(private val viewStateStrategy: ViewStateStrategy) {
    private var loading = false
    private var error = false

    fun manageState(state: ResponseState) {
        println("STATE ARRIVED! $state")
        when (state) {
            is ResponseState.FAILURE -> setError(state.errorMessage)
            is ResponseState.LOADING -> setLoading()
            is ResponseState.SUCCESS -> showData()
            // EMPTY changes nothing: both flags and the views on screen stay as they were.
            ResponseState.EMPTY -> Unit
        }
    }

    private fun showData() {
        println("SHOWING DATA on VIEW STATE MANAGER $this WITH LOADIN ON $loading")
        viewStateStrategy.showSuccess()
        error = false
        loading = false
    }

    private fun setLoading() {
        println("Before setting loading WITH LOADING ON $loading")
        if (!loading) {
            println("After setting loading")
            viewStateStrategy.showLoading()
            loading = true
            error = false
        }
    }

    private fun setError(errorMessage: String) {
        println("SETTING ERROR!")
        // While already in error, a second FAILURE is dropped, so its newer message is not shown
        // until a LOADING or SUCCESS state clears the flag.
        if (!error) {
            viewStateStrategy.showError(errorMessage)
            loading = false
            error = true
        }
    }
}
