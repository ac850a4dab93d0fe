/*
 * Drives the AR activity under Robolectric on a simulated device. setUp loads the content
 * database, declares a gyroscope, registers a rotation-vector sensor and a back camera, grants the
 * camera and location permissions and sets a GPS fix south of the town hall. Each test builds the
 * activity and waits until its data fragment holds an AugmentedRealityFragment in the fragment
 * container. It then sends rotation-vector events through faceNorth. One test checks that the
 * nearby place gets a centred marker that opens its detail screen. The other checks that the
 * calibration prompt, once dismissed, stays hidden when the screen opens again.
 */
package pl.norririo.treespot.framework.screen.ar

import pl.norririo.treespot.framework.screen.ScreenKit.waitFor
import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.library.augmented_reality_library.MarkerLayout
import pl.norririo.library.augmented_reality_library.fragment.AugmentedRealityFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** The AR screen on a host with a camera, a rotation-vector sensor and a location fix. */
@RunWith(RobolectricTestRunner::class)
class ArActivityTest {

    @get:Rule
    val standIn = ContentStandIn()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One shadow of the sensor manager is kept, so the sensor added in setUp and the events sent
     * by faceNorth go through the same manager.
     */
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))

    @Before
    fun setUp() {
        // The database is updated before any activity is built, so the places exist when the AR
        // view first asks for them.
        standIn.updateDatabase()
        // the device: a gyroscope, a rotation-vector sensor and a back camera, with the permissions granted
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true)
        // faceNorth builds its events with a sensor of this same type.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        // ShadowCamera then reports one camera, index 0, with orientation 90 degrees, before the
        // activity is built.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { orientation = 90 })
        // The permissions are granted before the activity starts, so the checks it makes find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // 120 m south of the town hall (place 1 of the content server's stand-in, 50.1567, 23.1229)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The fix is 0.0011 degrees of latitude below the town hall at the same longitude. At
            // about 111 km a degree that is the 120 m given above, with the place due north. The
            // time is set to now so the fix is current.
            latitude = 50.1556; longitude = 23.1229; time = System.currentTimeMillis()
        })
    }

    /** The rotation vector of a device held upright with its back camera facing north. */
    private fun faceNorth(accuracy: Int = SensorManager.SENSOR_STATUS_ACCURACY_HIGH) = sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
            .setValues(floatArrayOf(0.70710677f, 0f, 0f)).setAccuracy(accuracy)
            .setTimestamp(0).build())

    /**
     * Builds and sets up a new ArActivity and polls until its data fragment's child manager holds
     * the AR fragment in fragment_container. The as? cast gives null until then, which keeps
     * waitFor polling.
     */
    private fun openAr(): AugmentedRealityFragment {
        val activity = Robolectric.buildActivity(ArActivity::class.java).setup().get()
        return waitFor("AR view") {
            activity.dataFragment.childFragmentManager.findFragmentById(R.id.fragment_container) as? AugmentedRealityFragment
        }
    }

    @Test
    fun aPlaceAheadWithinRangeGetsAMarkerWithItsDistanceAndATapOpensIt() {
        // The steps of openAr are repeated here because this test also needs the activity itself,
        // to read the intent the marker's click starts.
        val activity = Robolectric.buildActivity(ArActivity::class.java).setup().get()
        val ar = waitFor("AR view") {
            activity.dataFragment.childFragmentManager.findFragmentById(R.id.fragment_container) as? AugmentedRealityFragment
        }
        val view = ar.requireView()
        // the camera surface comes up
        ar.surfaceCreated(view.findViewById<SurfaceView>(R.id.cameraview).holder)
        // Markers are laid out as children of this view, and their horizontal position is checked
        // against its width.
        val markers = view.findViewById<MarkerLayout>(R.id.marker_layout)

        // faceNorth is sent on every poll rather than once, so some event arrives after the
        // fragment listens. A marker counts only once mMyLatitude has left 0.0, that is once the
        // location fix has reached the fragment.
        val marker = waitFor("marker") {
            faceNorth()
            markers.getChildAt(0)?.takeIf { ar.mMyLatitude != 0.0 }
        }

        // only the town hall: the church (place 2) is 20 km away
        assertEquals(1, markers.childCount)
        // The marker shows the Polish name of place 1 from the database.
        assertEquals("Ratusz w Lubaczowie", marker.findViewById<TextView>(R.id.place_name).text.toString())
        // straight ahead: the middle of the view
        assertEquals(markers.width / 2f, marker.translationX, 1f)
        // The click must start ItemDetailActivity; nextStartedActivity reads that intent from the
        // activity's shadow without running the new screen.
        marker.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, detail.component?.className)
        // Item id 1 is the town hall, the only place in range.
        assertEquals(1, detail.extras!!.itemId)
    }

    @Test
    fun lowSensorAccuracyAsksForCalibrationUntilTheUserHasDismissedItOnce() {
        // Opens a fresh AR screen and keeps only the calibration layout, which the low-accuracy
        // event below must make visible.
        val calibration = openAr().requireView().findViewById<View>(R.id.calibration_layout)
        // A LOW accuracy reading; the main looper is idled so any UI change it posts has run
        // before the visibility is read.
        faceNorth(SensorManager.SENSOR_STATUS_ACCURACY_LOW)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, calibration.visibility)

        // Dismissing with the OK button must hide the layout at once, with no looper idling
        // needed.
        calibration.findViewById<View>(R.id.ok_button).performClick()
        assertEquals(View.GONE, calibration.visibility)

        // the AR screen opened again, with the sensor low again
        val later = openAr().requireView().findViewById<View>(R.id.calibration_layout)
        // The same low reading on a new activity must leave the prompt gone, so the dismissal
        // outlives the first activity instance.
        faceNorth(SensorManager.SENSOR_STATUS_ACCURACY_LOW)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, later.visibility)
    }
}
