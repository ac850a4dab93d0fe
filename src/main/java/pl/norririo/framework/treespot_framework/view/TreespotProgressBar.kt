/*
 * Adds a looping animation to NumberProgressBar for tasks of unknown length. Starting posts a
 * self-rescheduling Runnable that steps progress by one every delayIncrement ms and wraps to zero
 * at max. Stopping removes that Runnable and resets progress, and undefinedTaskRunning turns
 * repeated start or stop calls into no-ops.
 */
package pl.norririo.framework.treespot_framework.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet

import com.daimajia.numberprogressbar.NumberProgressBar

class TreespotProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NumberProgressBar(context, attrs, defStyleAttr) {

    private var undefinedTaskRunning = false
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the view.
     */
    private val animationHandler = Handler()
    var animationRunnable: Runnable? = null

    fun startAnimationForIndeterminateTask(delayIncrement: Long = 5) {
        if (undefinedTaskRunning) return
        undefinedTaskRunning = true
        progress = 0

        animationRunnable = Runnable {
            // With max 100 and the default 5 ms delay, one sweep takes about 100 steps (roughly
            // 0.5 s) and then restarts at 0.
            if (progress == max) {
                progress = 0
            } else {
                incrementProgressBy(1)
            }
            animationHandler.postDelayed(animationRunnable, delayIncrement)
        }
        // The first step runs synchronously; every later step comes from the handler's delayed
        // post.
        animationRunnable?.run()
    }

    fun stopAnimationForIndeterminateTask() {
        if (!undefinedTaskRunning) return
        undefinedTaskRunning = false
        progress = 0
        // Removing the pending post ends the loop, because the runnable only continues by
        // reposting itself.
        animationHandler.removeCallbacks(animationRunnable)
        animationRunnable = null
    }
}
