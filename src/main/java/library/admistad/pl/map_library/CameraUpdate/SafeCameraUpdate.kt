/*
 * Holds a preferred camera update and a fallback that safeUpdate applies if the preferred one
 * throws; createFromSafe fills both slots with one update.
 */
package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate

data class SafeCameraUpdate(
    val cameraUpdate: CameraUpdate,
    val errorCameraUpdate: CameraUpdate
) {

    companion object {

        fun createFromSafe(
            cameraUpdate: CameraUpdate // Same camera update for both situations
        ): SafeCameraUpdate {
            return SafeCameraUpdate(
                cameraUpdate,
                cameraUpdate
            )
        }

    }

}
