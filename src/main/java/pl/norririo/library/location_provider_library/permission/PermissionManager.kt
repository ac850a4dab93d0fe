/*
 * Requests runtime permissions through RxPermissions bound to one FragmentActivity, returning an
 * Observable with the user's answer.
 */
package pl.norririo.library.location_provider_library.permission

import android.Manifest

import androidx.fragment.app.FragmentActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable

class PermissionManager(private val activity: FragmentActivity) {

  /**
   * Built lazily, so nothing is set up on the activity until a permission is first requested.
   */
  val rxPermissions by lazy { RxPermissions(activity) }

  /**
   * Both location permissions are requested together, and the emitted Boolean is true only if both
   * are granted.
   */
  fun getLocationPermission(): Observable<Boolean> = rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

  fun getExternalStoragePermission(): Observable<Boolean> = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)

  fun getCameraPermission(): Observable<Boolean> = rxPermissions.request(Manifest.permission.CAMERA)
}
