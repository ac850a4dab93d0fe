/*
 * Lets a host expose its Context and a PermissionManager, which may be null.
 */
package pl.norririo.library.location_provider_library.permission

import android.content.Context

interface PermissionManagerProvider {

  val activityContext: Context

  val permissionManager: PermissionManager?
}
