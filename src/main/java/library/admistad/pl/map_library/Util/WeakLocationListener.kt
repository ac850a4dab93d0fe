/*
 * Forwards location updates to a weakly held listener, so this wrapper never keeps it alive; after
 * collection, updates are silently dropped.
 */
package library.admistad.pl.map_library.Util

import android.location.Location
import com.google.android.gms.location.LocationListener
import java.lang.ref.WeakReference

class WeakLocationListener(locationListener: LocationListener) : LocationListener {
    private val locationListenerWeakReference = WeakReference(locationListener)

    override fun onLocationChanged(location: Location) {
        locationListenerWeakReference.get()?.onLocationChanged(location)
    }
}
