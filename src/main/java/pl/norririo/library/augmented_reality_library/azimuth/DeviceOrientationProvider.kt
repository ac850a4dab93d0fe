/*
 * Converts rotation-vector sensor events into azimuth and pitch in degrees for one listener and
 * forwards accuracy changes to another. Events arrive only between register and unregister, at the
 * fastest sensor rate. The sensor manager and sensor are fetched lazily on first use.
 */
package pl.norririo.library.augmented_reality_library.azimuth

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import pl.norririo.library.augmented_reality_library.sensor_accuracy.SensorAccuracyListener

class DeviceOrientationProvider(
    private val context: Context, private val azimuthChangedListener: DeviceOrientationListener,
    private val accuracyListener: SensorAccuracyListener
) : SensorEventListener {

    private val sensorManager: SensorManager by lazy { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    private val sensor: Sensor by lazy { sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) }
    /**
     * Starts at medium, so a first event with medium accuracy is not reported; only changes are
     * forwarded.
     */
    private var lastAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM

    fun register() {
        sensorManager.registerListener(
            this,
            sensor,
            SensorManager.SENSOR_DELAY_FASTEST
        )
    }

    fun unregister() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val mGravity: FloatArray = FloatArray(3)
        val mR:FloatArray = FloatArray(9)
        if (event?.values != null) {
            if (event.accuracy != lastAccuracy) {
                accuracyListener.onAccuracyChanged(event.accuracy)
                lastAccuracy = event.accuracy
            }
            SensorManager.getRotationMatrixFromVector(mR, event.values)
            // Remaps the axes, keeping X and using Z as the new Y, before the angles are read.
            SensorManager.remapCoordinateSystem(mR, SensorManager.AXIS_X, SensorManager.AXIS_Z, mR)

            // The azimuth from getOrientation lies in -180..180 degrees; adding 360, truncating
            // and taking modulo 360 gives whole degrees 0..359, e.g. -90.7 becomes 269.3, then
            // 269.
            val azimuth =
                (((Math.toDegrees(
                    SensorManager.getOrientation(mR, mGravity)[0].toDouble()
                )
                        + 360).toInt()) % 360).toFloat()
            val pitch = (Math.toDegrees(
                SensorManager.getOrientation(
                    mR,
                    mGravity
                )[1].toDouble()
            ).toFloat())
            azimuthChangedListener.onOrientationChanged(azimuth, pitch)
        }
    }

    /**
     * Accuracy is read from each event in onSensorChanged instead.
     */
    override fun onAccuracyChanged(p0: Sensor?, p1: Int) {}
}
