/*
 * Checks that safeUpdate, given a bounds update on a map with no size, centres on the bounds at
 * zoom 16 rather than on the creator's own 0,0 at zoom 3.
 */
package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gms.newGoogleMap

@RunWith(RobolectricTestRunner::class)
class SafeMapExtensionsTest {

    @Test
    fun boundsUpdateFallsBackToTheCentreWhileTheMapHasNoSize() {
        val map = newGoogleMap()
        val creator = CameraUpdateCreator(SafeCameraUpdate.createFromSafe(CameraUpdateFactory.newLatLngZoom(LatLng(0.0, 0.0), 3f)))
        val bounds = LatLngBounds.builder().include(LatLng(50.0, 20.0)).include(LatLng(51.0, 21.0))

        map.safeUpdate(creator.getCameraUpdate(250, bounds), false)

        assertEquals(16f, map.cameraPosition.zoom)
        // The bounds span 50 to 51 and 20 to 21, so the centre is 50.5, 20.5.
        assertEquals(50.5, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(20.5, map.cameraPosition.target.longitude, 1e-9)
    }
}
