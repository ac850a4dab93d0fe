/*
 * Callback contract for receiving a sensor accuracy value as a raw integer.
 */
package pl.norririo.library.augmented_reality_library.sensor_accuracy

interface SensorAccuracyListener {

    fun onAccuracyChanged(accuracy: Int)
}
