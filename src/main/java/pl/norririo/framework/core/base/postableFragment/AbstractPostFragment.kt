package pl.norririo.framework.core.base.postableFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import pl.norririo.framework.core.base.AbstractViewMeasureFragment
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.library.location_provider_library.location.LocationState

/**
 * A base abstract [AbstractViewMeasureFragment] class that provides additional functionality
 * for running tasks in specific fragment lifecycle stages and
 * for handling user location retrieval.
 *
 * This abstract class simplifies the fragment's lifecycle hooks, allowing subclasses
 * to register tasks at specific fragment lifecycle events (e.g., on start, on view created, etc.).
 * It also provides utility methods for finishing the activity and retrieving the user's location.
 */
abstract class AbstractPostFragment : AbstractViewMeasureFragment() {
    /**
     * Each transmitter holds tasks for one lifecycle point; tasks posted before that point wait,
     * and tasks posted after it run at once.
     */
    val startTransmitter by lazy { FragmentTransmitter(this) }
    val onCreateViewTransmitter by lazy { FragmentTransmitter(this) }
    val onViewCreatedTransmitter by lazy { FragmentTransmitter(this) }
    val onViewMeasuredTransmitter by lazy { FragmentTransmitter(this) }
    val onDestroyTransmitter by lazy { FragmentTransmitter(this) }
    val onStopTransmitter by lazy { FragmentTransmitter(this) }


    /**
     * Called when the fragment starts. This method triggers any tasks that are
     * associated with the start lifecycle state.
     */
    override fun onStart() {
        super.onStart()
        // Runs after super so posted tasks see the fragment already started; the transmitter then
        // runs later posts immediately.
        startTransmitter.runAndClear()
    }

    /**
     * Called when the fragment creates the view. This method triggers any tasks associated with the
     * view creation lifecycle state.
     *
     * @param inflater The LayoutInflater to inflate the view.
     * @param container The parent view that will hold the fragment's UI.
     * @param savedInstanceState The saved instance state, if any.
     * @return The created view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Tasks run before the view is returned, so they cannot rely on the fragment's view being
        // set yet.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        onCreateViewTransmitter.runAndClear()
        return view
    }

    /**
     * Called immediately after the view hierarchy associated with this fragment has been created.
     * This method triggers any tasks associated with the view created lifecycle state.
     *
     * @param view The created view.
     * @param savedInstanceState The saved instance state, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super, which schedules onViewMeasured, so these tasks always come before the
        // measured ones.
        onViewCreatedTransmitter.runAndClear()
    }

    /**
     * Called when the view has been measured and is ready for use.
     * This method triggers any tasks associated with the view measured lifecycle state.
     *
     * @param view The view of the fragment.
     * @param savedInstanceState The saved instance state, if any.
     */
    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)

        // Reached only from the posted runnable, so these tasks wait for layout and are skipped if
        // the fragment has no activity by then.
        onViewMeasuredTransmitter.runAndClear()
    }

    /**
     * Called when the fragment stops. This method triggers any tasks associated with the stop
     * lifecycle state.
     */
    override fun onStop() {
        super.onStop()
        onStopTransmitter.runAndClear()
    }

    /**
     * Called when the fragment is destroyed. This method triggers any tasks associated with the
     * destroy lifecycle state and clears the transmitters.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Destroy tasks run before references are dropped, since clearAndDestroy nulls the
        // fragment and runAndClear would then skip them.
        onDestroyTransmitter.runAndClear()

        // Dropping the fragment reference makes later posts return null and run nothing;
        // startTransmitter is not released here.
        onCreateViewTransmitter.clearAndDestroy()
        onViewCreatedTransmitter.clearAndDestroy()
        onStopTransmitter.clearAndDestroy()
        onViewMeasuredTransmitter.clearAndDestroy()
        onDestroyTransmitter.clearAndDestroy()
    }

    /**
     * Checks if a task exists in the fragment's arguments.
     *
     * @param taskConstant The task constant name to check.
     * @param bundle The bundle to check for the task constant.
     * @return `true` if the task exists, `false` otherwise.
     */
    fun taskExists(taskConstant: String, bundle: Bundle? = arguments): Boolean {
        // A null bundle, including absent arguments, counts as no task.
        return bundle?.taskExists(taskConstant) ?: false
    }

    /**
     * A method to be overridden by subclasses to handle new intents.
     *
     * @param arguments The new bundle containing the intent data, if any.
     */
    open fun onNewIntentArrived(arguments: Bundle?) = Unit

    /**
     * Finishes the current activity.
     */
    protected fun finishActivity() {
        (this.context as? AppCompatActivity)?.finish()
    }

    /**
     * Loads the last known user location. Suspends the coroutine until the location is loaded.
     *
     * @return The last known [LocationState].
     */
    suspend fun loadLastUserLocation(): LocationState = suspendCancellableCoroutine { continuation ->
        val disposable = getLastUserLocation().take(1)
            .subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })

        // Disposing on cancellation stops the location subscription so it cannot resume a
        // continuation that is already cancelled.
        continuation.invokeOnCancellation {
            disposable.dispose()
        }
    }
}
