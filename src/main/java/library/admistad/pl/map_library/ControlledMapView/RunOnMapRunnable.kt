/*
 * Binds an action to a map so it can be posted as a plain Runnable.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.GoogleMap

/**
 * Runs a map action posted by runOnMap once the map is already there.
 */
internal class RunOnMapRunnable(private val runnable: (GoogleMap) -> Unit, private val map: GoogleMap) : Runnable {
    override fun run() {
        runnable(map)
    }
}
