package pl.norririo.framework.core.base

import android.os.Bundle
import android.view.View
import pl.norririo.library.location_provider_library.fragment.RxFragment

/**
 * Fragment base class that notifies when its view has been laid out and is ready for use.
 *
 * This class posts a callback after the view is created to ensure it is measured and ready for use.
 * Subclasses can override [onViewMeasured] to perform operations that require a measured view,
 * such as calculating dimensions or updating UI based on size.
 */
abstract class AbstractViewMeasureFragment : RxFragment() {

    /**
     * Called immediately after the view hierarchy associated with this fragment has been created.
     * It posts a runnable to the view to ensure that it is laid out before calling [onViewMeasured].
     *
     * @param view The view returned by [onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-created from a previous saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the callback until after the current layout pass, so the view has a
        // measured size when onViewMeasured runs.
        view.post {
            // The posted runnable can run after the fragment has been detached; skipping it then
            // avoids working on a view whose fragment has no activity.
            if (activity != null)
                onViewMeasured(view, savedInstanceState)
        }
    }

    /**
     * Called when the view has been measured and is ready for use.
     * Subclasses should override this method to perform operations that require a measured view.
     *
     * @param view The view returned by [onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-created from a previous saved state.
     */
    open fun onViewMeasured(view: View, savedInstanceState: Bundle?) = Unit
}
