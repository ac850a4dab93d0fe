/*
 * Runnable that finishes map setup once a GoogleMap exists: it first replays the view's queued
 * runOnMap actions in the order they were added, then installs one listener per map event. Each
 * listener ranks its actions by weight and calls them from the smallest weight up, stopping at the
 * first that returns true. Click and idle actions are copied out of the view's tag-keyed maps
 * before sorting, while the other lists are sorted in place and stay sorted.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.GoogleMap

internal class MapListenerSetup(val callback: MapAsyncCallback, val map: GoogleMap) : Runnable {
    override fun run() {
        for (callback in callback.mapView.runnables) {
            callback(map)
        }

        // Clearing drops the queued actions so they are not replayed by a later run.
        callback.mapView.runnables.clear()

        map.setOnCameraMoveListener {
            // Stable descending sort, then reversed iteration: with A=100, C=50, B=100 (A added
            // before B) the calls run C, B, A, so ties run latest-added first.
            if (callback.mapView.onMapCameraMoveActions.size > 1) {
                callback.mapView.onMapCameraMoveActions.sortWith(compareByDescending { it.second })
            }

            // With no actions registered the loop body never runs and the event is ignored.
            for (cameraOrientationBoolPair in callback.mapView.onMapCameraMoveActions.asReversed()) {
                val action = cameraOrientationBoolPair.first

                if (action(map)) {
                    break
                }
            }
        }

        map.setOnMapClickListener { latLng ->
            val onMapClickList = callback.mapView.onMapClickActions.values.toMutableList()

            // Sorting a copy leaves the LinkedHashMap untouched; a tag re-added through put keeps
            // its original insertion position for tie ordering.
            if (onMapClickList.size > 1) {
                onMapClickList.sortWith(compareByDescending { it.second })
            }

            for (clickBoolPair in onMapClickList.asReversed()) {
                val action = clickBoolPair.first

                if (action(map, latLng)) {
                    break
                }
            }
        }

        map.setOnCameraIdleListener {
            val onMapIdleList = callback.mapView.onMapCameraIdleActions.values.toMutableList()

            if (onMapIdleList.size > 1) {
                onMapIdleList.sortWith(compareByDescending { it.second })
            }

            for (idleBoolPair in onMapIdleList.asReversed()) {
                val action = idleBoolPair.first

                if (action(map)) {
                    break
                }
            }
        }

        map.setOnMapLongClickListener { latLng ->
            if (callback.mapView.onMapLongClickActions.size > 1) {
                callback.mapView.onMapLongClickActions.sortWith(compareByDescending { it.second })
            }

            for (clickBoolPair in callback.mapView.onMapLongClickActions.asReversed()) {
                val action = clickBoolPair.first

                if (action(map, latLng)) {
                    break
                }
            }
        }

        map.setOnPolylineClickListener { polyline ->
            if (callback.mapView.onPolylineClickActions.size > 1) {
                callback.mapView.onPolylineClickActions.sortWith(compareByDescending { it.second })
            }

            for (actionBoolPair in callback.mapView.onPolylineClickActions.asReversed()) {
                val action = actionBoolPair.first

                if (action(polyline)) {
                    break
                }
            }
        }

        map.setOnPolygonClickListener { polygon ->
            if (callback.mapView.onPolygonClickActions.size > 1) {
                callback.mapView.onPolygonClickActions.sortWith(compareByDescending { it.second })
            }

            for (actionBoolPair in callback.mapView.onPolygonClickActions.asReversed()) {
                val action = actionBoolPair.first

                if (action(polygon)) {
                    break
                }
            }
        }
    }
}
