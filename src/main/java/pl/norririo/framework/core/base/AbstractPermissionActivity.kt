package pl.norririo.framework.core.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

abstract class AbstractPermissionActivity : AppCompatActivity(), PermissionManagerProvider {
    /**
     * Created on first access, so the manager is built once per activity instance and receives the
     * activity only after construction has finished.
     */
    val permissionRxManager by lazy { PermissionManager(this) }

    override fun getPermissionManager(): PermissionManager {
        return permissionRxManager
    }

    override fun getActivityContext(): Context = this
}
