/*
 * Marks each saved Bundle with an id made once per process and compares it on the next creation.
 * onCreate must run before wasKilled is asked, and onSaveInstanceState must write the id, or every
 * restore counts as a kill.
 */
package pl.norririo.framework.core.killingDetecion

import android.os.Bundle
import java.util.UUID

/**
 * Tells whether the saved state being restored was saved by an earlier process, which the system
 * killed: in-memory data (view models, singletons) is then gone although a saved Bundle exists.
 * [pl.norririo.framework.core.base.AbstractPermissionActivity] reports each creation and save.
 */
object KillDetector {

    private const val PROCESS_KEY = "killDetectorProcess"

    /**
     * Differs in every process, so a Bundle saved by a killed process carries another value.
     */
    private val processId = UUID.randomUUID().toString()

    private var killed = false

    fun onCreate(savedInstanceState: Bundle?) {
        // A fresh start has no Bundle, so false. A restore after rotation has the same id, so
        // false. A restore in a new process has another id, so true.
        killed = savedInstanceState != null && savedInstanceState.getString(PROCESS_KEY) != processId
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putString(PROCESS_KEY, processId)
    }

    /**
     * True while the activity being created restores state saved before its process was killed.
     */
    fun wasKilled(): Boolean = killed
}
