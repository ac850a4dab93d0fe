/*
 * Gives the fragment a coroutine scope tied to one Job, so coroutines launched in it end with the
 * fragment.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import androidx.fragment.app.Fragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pl.norririo.framework.core.coroutine.DispatcherProvider

/**
 * Fragment whose coroutines run on the main dispatcher and are cancelled when it is destroyed.
 */
abstract class CoroutineScopeFragment : Fragment(), CoroutineScope {

    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + DispatcherProvider.main

    override fun onDestroy() {
        // A cancelled Job cannot be restarted, so launches after onDestroy are cancelled at once.
        job.cancel()
        super.onDestroy()
    }
}
