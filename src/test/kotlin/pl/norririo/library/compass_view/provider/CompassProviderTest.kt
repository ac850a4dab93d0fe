/*
 * Feeds CompassProvider rotation-vector events for pure turns about the vertical axis. It records
 * the whole-degree angles and the accuracy levels passed to its two callbacks. The angles show how
 * a turn maps into the 0 to 359 range. The accuracies show that a callback fires only on a change,
 * and how sensor status constants map to SensorAccuracy values.
 */
package pl.norririo.library.compass_view.provider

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

@RunWith(RobolectricTestRunner::class)
class CompassProviderTest {

    private val angles = mutableListOf<Float>()
    private val accuracies = mutableListOf<SensorAccuracy>()
    private val provider = CompassProvider(RuntimeEnvironment.getApplication(), { angles.add(it) }, { accuracies.add(it) })

    /** Rotation about the vertical axis by [degrees], as a rotation-vector reading. */
    private fun turned(degrees: Double, accuracy: Int) = SensorEventBuilder.newBuilder()
        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        .setValues(floatArrayOf(0f, 0f, Math.sin(Math.toRadians(degrees / 2)).toFloat(), Math.cos(Math.toRadians(degrees / 2)).toFloat()))
        .setAccuracy(accuracy).build()

    @Test
    fun azimuthIsMappedToWholeDegreesFrom0To359() {
        // The reported angle is the turn negated, wrapped into 0 to 359 and truncated. -10.5
        // becomes 10.5 and then 10. 90.5 becomes -90.5, then 269.5, then 269.
        provider.onSensorChanged(turned(-10.5, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM))
        provider.onSensorChanged(turned(90.5, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM))
        assertEquals(listOf(10f, 269f), angles)
    }

    @Test
    fun accuracyIsReportedOnlyWhenItChanges() {
        // Medium gives no callback and high does. The repeated high is dropped, and unreliable is
        // reported as LOW.
        listOf(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorManager.SENSOR_STATUS_UNRELIABLE)
            .forEach { provider.onSensorChanged(turned(0.0, it)) }
        assertEquals(listOf(SensorAccuracy.HIGH, SensorAccuracy.LOW), accuracies)
    }
}
