/*
 * Applies camera updates to a GoogleMap, animated or moved directly, falling back to the second
 * update of a SafeCameraUpdate.
 */
package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

val GoogleMap.zoom get() = cameraPosition.zoom

fun GoogleMap.moveToCameraUpdate(
    withAnimation: Boolean,
    update: CameraUpdate
) {
    if (withAnimation) animateCamera(update) else moveCamera(update)
}

fun GoogleMap.safeUpdate(
    safeCameraUpdate: SafeCameraUpdate,
    animate: Boolean
) {
    // Any Throwable from the first update triggers the fallback with the same animate flag; an
    // error from the fallback itself is not caught.
    try {
        moveToCameraUpdate(animate, safeCameraUpdate.cameraUpdate)
    } catch (exception: Throwable) {
        moveToCameraUpdate(animate, safeCameraUpdate.errorCameraUpdate)
    }
}
