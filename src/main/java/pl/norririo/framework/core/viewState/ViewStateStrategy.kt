/*
 * Switches visibility between an inflated loading and error overlay and the fragment container.
 * The container is visible only after showSuccess. inflate must run first to bind the overlay
 * views. After that, the show methods toggle those views, and safe calls skip any that were not
 * found. Subclasses decide how the error message is written: ErrorMessage sets it as text, and
 * ErrorButton also makes the error text start a retry.
 */
package pl.norririo.framework.core.viewState

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import pl.norririo.framework.core.R

sealed class ViewStateStrategy(@LayoutRes private val layoutId: Int,
                               @IdRes protected val progressViewId: Int,
                               @IdRes protected val errorTextViewId: Int,
                               @IdRes protected val errorLayoutId: Int,
                               @IdRes protected val stateRootId: Int,
                               protected val fragmentContainer: ViewGroup
                               ) {

    /**
     * Each of these is null until onInflate runs, or if no view in the layout has the matching id.
     */
    protected var errorLayout: View? = null
    protected var stateRoot: View? = null
    protected var errorText: TextView? = null
    protected var progressView: View? = null

    open fun onInflate(stateLayout: View) {
        errorText = stateLayout.findViewById(errorTextViewId)
        errorLayout = stateLayout.findViewById(errorLayoutId)
        progressView = stateLayout.findViewById(progressViewId)
        stateRoot = stateLayout.findViewById(stateRootId)
    }

    /**
     * With attachToRoot set to true, inflate returns activityView itself rather than the new
     * layout, so onInflate searches the whole activity hierarchy for the ids.
     */
    fun inflate(activityView: ViewGroup, layoutInflater: LayoutInflater) = layoutInflater.inflate(
            layoutId, activityView,
            true).let { view ->
        onInflate(view)
    }

    open fun showError(errorMessage: String) {
        setErrorMessage(errorMessage)
        stateRoot?.visibility = VISIBLE
        errorLayout?.visibility = VISIBLE
        errorText?.visibility = VISIBLE
        progressView?.visibility = GONE
        fragmentContainer.visibility = GONE
    }

    protected abstract fun setErrorMessage(message: String)

    open fun showLoading() {
        println("SHOWING LOADING")
        stateRoot?.visibility = VISIBLE
        errorLayout?.visibility = GONE
        errorText?.visibility = GONE
        progressView?.visibility = VISIBLE
        fragmentContainer.visibility = GONE
    }

    /**
     * This is the only show method that makes fragmentContainer visible, and it hides every
     * overlay view.
     */
    open fun showSuccess() {
        println("SHOWING SUCCESS")
        stateRoot?.visibility = GONE
        errorLayout?.visibility = GONE
        errorText?.visibility = GONE
        progressView?.visibility = GONE
        fragmentContainer.visibility = VISIBLE
        println("SHOWED SUCCESS")
    }

    open class ErrorMessage(@LayoutRes layoutId: Int,
                            fragmentContainer: ViewGroup,
                            @IdRes progressViewId: Int = R.id.progressView,
                            @IdRes errorTextViewId: Int = R.id.errorView,
                            @IdRes errorLayoutId: Int = -1,
                            @IdRes stateRootId: Int = R.id.state_root)
        : ViewStateStrategy(layoutId, progressViewId, errorTextViewId, errorLayoutId, stateRootId, fragmentContainer) {

        /**
         * The text is set while errorText may still be hidden; showError makes it visible right
         * after this call.
         */
        override fun setErrorMessage(message: String) {
            errorText?.text = message
        }
    }

    class ErrorButton(private val onRetry: () -> Unit,
                      @LayoutRes layoutId: Int,
                      fragmentContainer: ViewGroup,
                      @IdRes progressViewId: Int = R.id.progressView,
                      @IdRes errorTextViewId: Int = R.id.errorView,
                      @IdRes stateRootId: Int = R.id.state_root,
                      @IdRes errorLayoutId: Int = -1)
        : ErrorMessage(layoutId, fragmentContainer, progressViewId, errorTextViewId, errorLayoutId, stateRootId) {

        override fun onInflate(stateLayout: View) {
            // super must run first because it binds errorText, which would otherwise still be null
            // here and get no listener.
            super.onInflate(stateLayout)
            // Only the error text gets the click listener, not the error layout or the state root.
            errorText?.setOnClickListener { onRetry() }
        }
    }

}
