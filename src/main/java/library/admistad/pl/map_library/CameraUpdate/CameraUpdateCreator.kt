/*
 * Builds SafeCameraUpdate pairs that frame map points. The list overload drops points that lie on
 * the zero latitude or longitude line. It collects the remaining points into LatLngBounds and
 * pairs a padded bounds update with a zoom-16 update on the bounds centre. The polyline and
 * polyline-options overloads only gather points and pass them to the list overload. An empty list,
 * or bounds that fail to build, yields defaultCameraUpdate.
 */
package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Open so that subclasses can reach defaultCameraUpdate, which is returned whenever there are no
 * usable points.
 */
open class CameraUpdateCreator(
    protected var defaultCameraUpdate: SafeCameraUpdate
) {

    protected var defaultZoom = 0f

    fun getCameraUpdate(
        margin: Int,
        latLngs: List<LatLng>
    ): SafeCameraUpdate {
        // An empty list never reaches the bounds builder, so no points means the constructor's
        // update.
        if (latLngs.isEmpty()) return defaultCameraUpdate
        // The result is not used; a single point still goes through the bounds below
        if (latLngs.size == 1) getCameraUpdate(defaultZoom, latLngs[0])
        // A point is dropped when either coordinate is exactly 0.0, e.g. (52.2, 21.0) stays but
        // (0.0, 19.9) goes; if every point is dropped, the builder stays empty and the bounds
        // overload returns the default.
        return latLngs
            .toMutableList()
            .filter { it.latitude != 0.0 && it.longitude != 0.0 }
            .let { newLatLngs ->
                LatLngBounds.Builder().apply {
                    newLatLngs.forEach { this.include(it) }
                }
            }
            .let { getCameraUpdate(margin, it) }
    }

    fun getCameraUpdate(
        zoom: Float,
        latLng: LatLng
    ): SafeCameraUpdate {
        // Both halves are the same update, so if the first fails, the retry uses an identical one.
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            latLng,
            zoom
        )

        val defaultCameraUpdate = CameraUpdateFactory.newLatLngZoom(
            latLng,
            zoom
        )

        return SafeCameraUpdate(
            cameraUpdate,
            defaultCameraUpdate
        )
    }

    fun getCameraUpdate(
        margin: Int,
        builder: LatLngBounds.Builder
    ): SafeCameraUpdate {
        // Building bounds from a builder with no points throws IllegalStateException, which the
        // catch turns into defaultCameraUpdate.
        return try {
            builder.build().let {
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    it,
                    margin
                )

                // Fallback for when the padded bounds update cannot be applied: the centre of the
                // bounds at a fixed zoom of 16.
                val defaultCameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    it.center,
                    16f
                )

                SafeCameraUpdate(
                    cameraUpdate,
                    defaultCameraUpdate
                )
            }
        } catch (exception: Exception) {
            defaultCameraUpdate
        }
    }

    fun getCameraUpdate(
        margin: Int,
        options: PolylineOptions
    ): SafeCameraUpdate {
        return getCameraUpdate(margin, options.points)
    }

    fun getCameraUpdate(
        margin: Int,
        polyline: Polyline
    ): SafeCameraUpdate {
        return getCameraUpdate(margin, polyline.points)
    }

    fun getCameraUpdateFromPolylines(
        margin: Int,
        polylines: List<Polyline>
    ): SafeCameraUpdate {
        // Points of all polylines are joined into one list, so the result frames every line
        // together; an empty polylines list gives the default.
        return polylines
            .flatMap { it.points }
            .let { getCameraUpdate(margin, it) }
    }

    fun getCameraUpdateFromPolylineOptions(
        margin: Int,
        polylineOptions: List<PolylineOptions>
    ): SafeCameraUpdate {
        return polylineOptions
            .flatMap { it.points }
            .let { getCameraUpdate(margin, it) }
    }

}
