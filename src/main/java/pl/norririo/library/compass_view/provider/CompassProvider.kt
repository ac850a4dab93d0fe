/*
 * Listens to the rotation vector sensor and turns each reading into a compass heading in whole
 * degrees from 0 to 359, passed to compassListener. Changes in the reading's accuracy go to
 * accuracyListener as SensorAccuracy values. register adds the system listener and unregister
 * removes it.
 */
package pl.norririo.library.compass_view.provider

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

internal class CompassProvider(
    private val context: Context,
    private val compassListener: (Float) -> Unit,
    private val accuracyListener: (SensorAccuracy) -> Unit
) : SensorEventListener {

    private val sensorManager by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    private val sensor by lazy {
        // getDefaultSensor returns null on devices without a rotation vector sensor.
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    /**
     * Starts at MEDIUM, so the first accuracy callback fires only when an event reports a status
     * other than MEDIUM.
     */
    private var lastAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM

    fun register() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST)
    }

    fun unregister() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val orientation = FloatArray(3)
        val rotationMatrix =
            FloatArray(9)
        if (event == null || event.values == null) {
            return
        }
        // Accuracy is read from each event and reported only when it changes. Statuses other than
        // MEDIUM and HIGH, such as LOW or unreliable, map to LOW.
        if (event.accuracy != lastAccuracy) {
            when (event.accuracy) {
                SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ->
                    accuracyListener(SensorAccuracy.MEDIUM)
                SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> accuracyListener(SensorAccuracy.HIGH)
                else -> accuracyListener(SensorAccuracy.LOW)
            }
            lastAccuracy = event.accuracy
        }
        // getOrientation then writes the azimuth to index 0, in radians from −π to π.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        // Example: −1.5708 rad is −90°, plus 360 gives 270. toInt truncates fractions, and % 360
        // folds 360 back to 0.
        val insert = (
            Math.toDegrees(
                SensorManager
                    .getOrientation(rotationMatrix, orientation)[0].toDouble()
            ) + 360
            ).toInt() % 360
        compassListener(insert.toFloat())
    }

    /**
     * Left empty because accuracy is taken from each SensorEvent in onSensorChanged.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
