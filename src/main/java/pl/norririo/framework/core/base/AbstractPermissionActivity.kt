/*
 * Activity base that hands one lazily built PermissionManager, bound to this activity, to
 * PermissionManagerProvider callers and passes its saved-state bundle to KillDetector when created
 * and when saving.
 */
package pl.norririo.framework.core.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

abstract class AbstractPermissionActivity : AppCompatActivity(), PermissionManagerProvider {
    /**
     * Built on first access and kept for the activity's life, so permissionManager returns this
     * same instance.
     */
    val permissionRxManager by lazy { PermissionManager(this) }

    override val permissionManager: PermissionManager get() {
        return permissionRxManager
    }

    override val activityContext: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before super, which restores the fragments that ask KillDetector.
        KillDetector.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super has written the framework's state into outState.
        KillDetector.onSaveInstanceState(outState)
    }
}
