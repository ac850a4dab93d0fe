/*
 * Connects LocationButton to a ControlledMapView and feeds it location states through a
 * PublishSubject. This checks follow mode end to end. A click starts following, and each location
 * fix moves the camera and turns on the map's own location layer without the built-in button. A
 * user drag of the map returns the button to IDLE and unsubscribes from the source.
 */
package library.admistad.pl.map_library.LocationButton

import android.location.Location
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import io.reactivex.subjects.PublishSubject
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import pl.norririo.library.location_provider_library.location.LocationState
import stubs.gms.ShadowMapView
import stubs.gms.ShadowUiSettings
import stubs.gms.standIn

@RunWith(RobolectricTestRunner::class)
class LocationButtonOnMapTest {

    @Test
    fun followedLocationMovesTheCameraUntilTheUserDragsTheMap() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mapView = ControlledMapView(activity)
        val button = LocationButton(activity)
        // Both views go into one FrameLayout, so the button sits over the map as it does in an app
        // layout.
        activity.setContentView(FrameLayout(activity).apply { addView(mapView); addView(button) })
        mapView.getMapAsync(null)
        // Idling runs the map creation, so initialize below finds a ready map.
        shadowOf(Looper.getMainLooper()).idle()
        val map = Shadow.extract<ShadowMapView>(mapView).map
        val locations = PublishSubject.create<LocationState>()
        // The lambda supplies the observable of location states. A PublishSubject lets the test
        // push fixes when it chooses.
        button.initialize(mapView) { locations }

        // From IDLE one click moves to FOLLOW_LOCATION, which subscribes to the locations.
        button.performClick()
        locations.onNext(LocationState.Success(Location("gps").apply { latitude = 50.1; longitude = 23.1 }))
        // The fix is applied on the main looper, so it is idled before the camera is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LocationButtonState.FOLLOW_LOCATION, button.currentState)
        assertEquals(LatLng(50.1, 23.1), map.cameraPosition.target)
        assertTrue(map.standIn.isMyLocationEnabled)
        // The map's own location button is turned off while the location layer is on, leaving
        // LocationButton as the only control.
        assertFalse(Shadow.extract<ShadowUiSettings>(map.uiSettings).isMyLocationButtonEnabled)

        // Only a gesture move counts as the user taking over. It drops the button to IDLE and
        // disposes the subscription, so the subject has no observers left.
        map.standIn.moveCameraByGesture(CameraPosition.fromLatLngZoom(LatLng(50.5, 23.5), 12f))
        assertEquals(LocationButtonState.IDLE, button.currentState)
        assertFalse(locations.hasObservers())
    }
}
