/*
 * Fragment base that gives the permission-provider contract its lazily built permission manager
 * and its non-null context.
 */
package pl.norririo.library.location_provider_library.fragment

import android.content.Context

import androidx.fragment.app.Fragment

import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

abstract class AbstractPermissionFragment : Fragment(), PermissionManagerProvider {
    /**
     * Built on first access from the host activity, so reading it before the fragment is attached
     * throws.
     */
    val permissionRxManager: PermissionManager by lazy { PermissionManager(activity!!) }
    override val permissionManager: PermissionManager
        get() = permissionRxManager

    override val activityContext: Context
        get() = getContext()

    /**
     * Throws instead of returning null when the fragment has no context.
     */
    override fun getContext(): Context = super.getContext()!!
}
