/*
 * Feeds DeviceOrientationProvider rotation-vector events built with Robolectric and records what
 * it passes to its orientation and accuracy listeners. The first event has the device upright with
 * the camera facing north. The second event has the same pose turned a quarter turn, so the two
 * azimuths show the compass mapping and its wrap below zero. Medium accuracy in the first event
 * produces no accuracy callback, and the change to high does.
 */
package pl.norririo.library.augmented_reality_library.azimuth

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import pl.norririo.library.augmented_reality_library.sensor_accuracy.SensorAccuracyListener

@RunWith(RobolectricTestRunner::class)
class DeviceOrientationProviderTest {

    /**
     * Each orientation callback is kept as an azimuth-pitch pair, in call order.
     */
    private val orientations = mutableListOf<Pair<Float, Float>>()
    private val accuracies = mutableListOf<Int>()
    private val provider = DeviceOrientationProvider(RuntimeEnvironment.getApplication(),
            object : DeviceOrientationListener {
                override fun onOrientationChanged(azimuth: Float, pitch: Float) {
                    orientations += azimuth to pitch
                }
            },
            object : SensorAccuracyListener {
                override fun onAccuracyChanged(accuracy: Int) {
                    accuracies += accuracy
                }
            })

    /**
     * Only the x, y and z parts of the unit quaternion are given, each the axis times the sine of
     * half the angle. For example, 0.70710677 is sin 45°, half of a 90-degree turn.
     */
    private fun event(rotationVector: FloatArray, accuracy: Int) = SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
            .setValues(rotationVector)
            .setAccuracy(accuracy)
            .setTimestamp(0)
            .build()

    @Test
    fun uprightCameraGivesCompassAzimuthAndOnlyChangedAccuracyIsReported() {
        // held upright, back camera facing north: +90 degrees about the east axis
        provider.onSensorChanged(event(floatArrayOf(0.70710677f, 0f, 0f), SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM))
        // the same, turned +90 degrees about the vertical axis, so the camera faces west
        provider.onSensorChanged(event(floatArrayOf(0.5f, 0.5f, 0.5f), SensorManager.SENSOR_STATUS_ACCURACY_HIGH))

        assertEquals(0f, orientations[0].first, 0f)
        // An upright, level camera gives a pitch of zero, and the tolerance absorbs float
        // rounding.
        assertEquals(0f, orientations[0].second, 0.01f)
        // -90 wraps to 270; the float sum may truncate to 269
        assertEquals(270f, orientations[1].first, 1f)
        assertEquals(listOf(SensorManager.SENSOR_STATUS_ACCURACY_HIGH), accuracies)
    }
}
