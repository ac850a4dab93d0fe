/*
 * Runs the tasks picked from a start intent one after another on an IO coroutine, reporting
 * progress and service state through the emitter. onStartCommand publishes WORKING with the
 * pending tasks, and the coroutine republishes it before each task. A thrown error goes to
 * takeCareOfError, which decides whether the loop stops. After the loop, one of three hooks is
 * chosen by how many tasks remain unfinished. Each of the three default hooks ends in
 * stopTaskService, which interrupts the current task and cancels the shared job.
 */
package pl.norririo.framework.core.taskSystem

import android.content.Intent
import android.os.Bundle
import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pl.norririo.framework.core.error.RequestFailure
import pl.norririo.framework.core.extensions.checkInternetConnection
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.CANCEL
import pl.norririo.framework.core.taskSystem.TaskServiceState.ERROR
import pl.norririo.framework.core.taskSystem.TaskServiceState.IDLE
import pl.norririo.framework.core.taskSystem.TaskServiceState.WORKING

/**
 * Abstract class to better structure and fasten up the process of creating a background service
 */
abstract class ExecuteBackgroundTaskService : GatherBackgroundTaskService(), CoroutineScope {

    abstract val emitter: TaskEmitter
    protected var currentTask: BackgroundTask? = null

    /**
     * There is one job for the service's lifetime; once stopTaskService cancels it, coroutines
     * launched later on this scope are cancelled at once.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext = Dispatchers.IO + job

    open val baseTaskReceiver: (TaskState) -> Unit = { emitter.pushTaskState(it) }

    open val removeWithApplication = true

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent == null) return super.onStartCommand(intent, flags, startId)

        // A positive CANCEL weight in the extras is a stop request: no tasks are picked, and IDLE
        // is published after stopping.
        if (intent.extras.getServiceTaskWeight(CANCEL) > 0) {
            stopTaskService()
            emitter.pushServiceState(IDLE)
            return START_STICKY
        }

        val tasks = pickTasks(intent.extras)

        emitter.pushServiceState(WORKING(tasks.map { it.serviceTask }))

        launch {
            // A task that throws without breaking the run stays unfinished. With three tasks where
            // only the second fails softly, the run ends with one unfinished and two finished.
            val unfinishedTasks = tasks.toMutableList()
            val finishedTasks = mutableListOf<BackgroundTask>()
            for (task in tasks) {
                // isActive turns false once stopTaskService cancels the job, so the loop ends
                // before the next task starts.
                if (isActive) {
                    try {
                        currentTask = task
                        emitter.pushServiceState(WORKING(unfinishedTasks.map { it.serviceTask }))
                        executeTask(task)
                        unfinishedTasks.remove(task)
                        finishedTasks.add(task)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // takeCareOfError returns the task's breakExecutionIfFails by default;
                        // true publishes ERROR and abandons the remaining tasks, and false moves
                        // on to the next task.
                        if (takeCareOfError(task, e)) {
                            onErrorInImportantTask(e)
                            break
                        }
                    }
                } else break
            }
            // Stopped (cancelled) meanwhile: already stopped, so no retry notification comes back.
            if (!isActive) return@launch
            // Only skipped optional tasks left: no error was reported, so watchers see the run end.
            if (unfinishedTasks.isNotEmpty() && unfinishedTasks.none { it.breakExecutionIfFails }) emitter.pushServiceState(IDLE)
            // None left means all succeeded. All left, for example 2 of 2, means none did.
            // Anything in between is partial success.
            if (unfinishedTasks.isEmpty())
                onTaskExecutedSuccessfully()
            else if (unfinishedTasks.size == tasks.size)
                onNoneTaskExecutedSuccessfully(unfinishedTasks, intent.extras)
            else
                onSomeTasksExecutedSuccessfully(unfinishedTasks, finishedTasks, intent.extras)
        }

        return super.onStartCommand(null, flags, startId)
    }

    open fun onErrorInImportantTask(t: Throwable) {
        emitter.pushServiceState(ERROR(RequestFailure(t)))
    }

    open fun onNoneTaskExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>,
                                            extras: Bundle) {
        ServiceLogger.apply {
            log("Service unfinished ${unfinishedTasks.size} tasks")
            logTasks(unfinishedTasks)
        }
        stopTaskService()
    }

    open fun onSomeTasksExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>,
                                             finishedTasks: MutableList<BackgroundTask>,
                                             extras: Bundle) {
        ServiceLogger.apply {
            log("Service unfinished ${unfinishedTasks.size} tasks")
            logTasks(unfinishedTasks)
            log("Service finished ${finishedTasks.size} tasks")
            logTasks(finishedTasks)
        }
        stopTaskService()
    }

    open fun onTaskExecutedSuccessfully() {
        ServiceLogger.log("Service finished all tasks")
        emitter.pushServiceState(IDLE)
        stopTaskService()
    }

    @Throws(Throwable::class)
    open fun executeTask(task: BackgroundTask) {
        doBeforeExecution(task)
        // The connectivity check blocks the IO thread until it answers. When offline, ERROR with
        // 503 is pushed before throwing, so the loop's catch treats this like any other task
        // failure.
        if (task.needsInternetConnection) {
            val isConnected = checkInternetConnection()
                .blockingGet()
            if (!isConnected) {
                emitter.pushServiceState(ERROR(RequestFailure(UnknownHostException()), 503))
                throw NoInternetException(this)
            } else
                task.execute(baseTaskReceiver, { emitter.pushServiceState(it) })
        } else
            task.execute(baseTaskReceiver, { emitter.pushServiceState(it) })
    }

    open fun doBeforeExecution(task: BackgroundTask) {}

    open fun takeCareOfError(task: BackgroundTask, throwable: Throwable): Boolean {
        task.doOnError(throwable)
        return task.breakExecutionIfFails
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (removeWithApplication) {
            stopTaskService()
        }
    }

    override fun stopTaskService() {
        ServiceLogger.log("Service is stoping")
        // Interrupting first makes receiverInterferer drop any states the running task still
        // emits.
        currentTask?.isInterrupted = true
        emitter.taskStateRelay
            .pushToRelay(TaskState("").apply {
                showInProgressBar = false
            })
        // Cancelling flips isActive in the launched loop, which then returns without calling any
        // outcome hook.
        job.cancel()
        stopSelf()
    }
}
