/*
 * Callback through which the orientation provider delivers azimuth and pitch, both in degrees.
 */
package pl.norririo.library.augmented_reality_library.azimuth

interface DeviceOrientationListener {
    fun onOrientationChanged(azimuth: Float, pitch: Float)
}
