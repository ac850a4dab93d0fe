/*
 * Subclasses supply the start work and the follow-up, and onCreate fixes their order in a single
 * coroutine that runs on DispatcherProvider.main under one Job. Cancelling that Job in onDestroy
 * stops start work that is still suspended. In that case onFinished and finish are skipped when
 * the activity is destroyed first. The service task bundle comes from the injected
 * ServiceTaskProvider each time createServiceTasksBundle is called.
 */
package pl.norririo.framework.core_treespot_framework.splash

import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.coroutine.CoroutineDelayConfig
import pl.norririo.framework.core.coroutine.DispatcherProvider
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider

/**
 * Runs initStartTasks in a coroutine with a Bundle of the weights of all service tasks, then calls
 * onFinished with the extras this activity was started with and closes.
 */
abstract class AbstractSplashActivity : AbstractBaseActivity(), CoroutineScope {

    override val inflater: CoreInflater by lazy { CoreInflater(this) }

    private val serviceTaskProvider: ServiceTaskProvider by inject()

    /**
     * Parent of every coroutine launched here; cancelling it cancels them all.
     */
    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + DispatcherProvider.main

    abstract suspend fun initStartTasks(savedInstanceState: Bundle)

    abstract fun onFinished(extras: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launch {
            // initStartTasks suspends until its work is done, so onFinished and finish run only
            // after it returns normally.
            initStartTasks(createServiceTasksBundle())
            onFinished(intent?.extras)
            finish()
        }
    }

    /**
     * Each task goes in with its weight, so the service runs them lowest weight first; a task
     * without a weight gets 1.
     */
    fun createServiceTasksBundle(): Bundle = Bundle().apply {
        serviceTaskProvider.allServiceTasks.forEach { (task, weight) -> putServiceTask(task, weight ?: 1) }
    }

    /**
     * Suspends the caller for ms milliseconds through CoroutineDelayConfig, with the Int widened
     * to Long.
     */
    suspend fun delayFor(ms: Int) = CoroutineDelayConfig.delayBy(ms.toLong())

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }
}
