/*
 * Shows a live camera preview with markers for points of interest laid over it, placed from the
 * device's orientation and the user's last known location. The caller sets the POIs, marker view
 * factory, click handler and maximum distance before the view exists, and onViewCreated copies
 * them once into the MarkerLayout. Only when a gyroscope is present does the fragment register as
 * the surface callback, so only then can surfaceCreated ask for camera permission, open the
 * camera, pass its view angles to the layout and start the preview. onResume starts orientation
 * updates and a location subscription, and every orientation change recalculates markers with the
 * stored coordinates.
 */
package pl.norririo.library.augmented_reality_library.fragment

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import pl.norririo.library.augmented_reality_library.MarkerLayout
import pl.norririo.library.augmented_reality_library.Orientation
import pl.norririo.library.augmented_reality_library.POI
import pl.norririo.library.augmented_reality_library.R
import pl.norririo.library.augmented_reality_library.azimuth.DeviceOrientationListener
import pl.norririo.library.augmented_reality_library.azimuth.DeviceOrientationProvider
import pl.norririo.library.augmented_reality_library.preferences.Preferences
import pl.norririo.library.augmented_reality_library.sensor_accuracy.SensorAccuracyListener
import pl.norririo.library.location_provider_library.fragment.RxFragment
import pl.norririo.library.location_provider_library.location.LocationState

class AugmentedRealityFragment : RxFragment(), SurfaceHolder.Callback {

    private var toast: Toast? = null
    private var camera: Camera? = null

    /**
     * Lazy, so it must first be read after onCreateView; it keeps the holder of the first view it
     * sees.
     */
    private val surfaceHolder by lazy {
        requireView().findViewById<SurfaceView>(R.id.cameraview).holder
    }

    /**
     * Lets surfaceChanged stop a running preview before restarting it.
     */
    private var isCameraviewOn: Boolean = false
    /**
     * Written by the location subscription; stays 0.0 until the first LocationState.Success
     * arrives.
     */
    var mMyLatitude: Double = 0.0
    var mMyLongitude: Double = 0.0
    private val pois: MutableList<POI> = mutableListOf()
    /**
     * Read only in onViewCreated, so this, onItemClick, setPOIs and setMaximumDistance must be set
     * before the view is created to reach MarkerLayout.
     */
    var setMarkerView: (POI.() -> View)? = null
    var onItemClick: ((POI) -> Unit)? = null
    /**
     * Passed unchanged to MarkerLayout; stays -1 if setMaximumDistance is never called.
     */
    private var maximumDistanceFromUser: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.camera_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Storing the flag stops onAccuracyChanged from showing the calibration panel again.
        requireView().findViewById<TextView>(R.id.ok_button).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.calibration_layout).visibility = View.GONE
            Preferences.setCalibrationInfoSeen(requireContext(), true)
        }
        if (hasGyroscope()) {
            requireView().findViewById<View>(R.id.no_gyroscope_layout).visibility = View.GONE
            requireView().findViewById<MarkerLayout>(R.id.marker_layout).setMarkerView = setMarkerView
            requireView().findViewById<MarkerLayout>(R.id.marker_layout).pois.addAll(pois)
            requireView().findViewById<MarkerLayout>(R.id.marker_layout).onItemClick = onItemClick
            requireView().findViewById<MarkerLayout>(R.id.marker_layout).maximumDistanceFromUser = maximumDistanceFromUser
            activity?.apply {
                window.setFormat(PixelFormat.UNKNOWN)
                surfaceHolder.addCallback(this@AugmentedRealityFragment)
                // Push buffers is the surface type older platform versions need for a camera
                // preview.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            }
        } else {
            requireView().findViewById<View>(R.id.no_gyroscope_layout).visibility = View.VISIBLE
        }
    }

    private fun hasGyroscope(): Boolean = requireContext().packageManager.hasSystemFeature(
        PackageManager.FEATURE_SENSOR_GYROSCOPE
    )

    fun setMaximumDistance(distanceInMetres: Int) {
        maximumDistanceFromUser = distanceInMetres
    }

    /**
     * Appends rather than replaces, so calling it twice keeps both lists.
     */
    fun setPOIs(pois: List<POI>) {
        this.pois.addAll(pois)
    }

    override fun onResume() {
        super.onResume()
        azimuthProvider.register()
        // A state other than Success shows a toast and keeps the previous coordinates; a stream
        // error is rethrown.
        observeUserLocation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ locationState ->
                when (locationState) {
                    is LocationState.Success -> {
                        locationState.location.also { location ->
                            mMyLatitude = location.latitude
                            mMyLongitude = location.longitude
                        }
                    }
                    else -> {
                        toast = Toast.makeText(requireContext(), R.string.msg_require_location, Toast.LENGTH_LONG)
                        toast?.show()
                    }
                }
            }, { throw it })
    }

    override fun onStop() {
        super.onStop()
        // The provider is registered again by the next onResume.
        azimuthProvider.unregister()
    }

    /**
     * A surface change restarts the preview so that it picks up the new surface; it only restarts
     * if the camera is already open.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        if (isCameraviewOn) {
            camera?.stopPreview()
            isCameraviewOn = false
        }
        if (camera != null) {
            startCamera()
        }
    }

    /**
     * Setting camera to null stops a later surfaceChanged from restarting a released camera.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        camera?.stopPreview()
        camera?.release()
        camera = null
        isCameraviewOn = false
    }

    /**
     * Reads camera id 0 and treats a sensor orientation of 270 as reversed; any other value counts
     * as not reversed.
     */
    private fun cameraReversed(): Boolean = CameraInfo().also { cameraInfo ->
        Camera.getCameraInfo(0, cameraInfo)
    }.orientation.let {
        it == 270
    }

    /**
     * The table works out to (sensorOrientation − displayDegrees + 360) % 360 for sensor
     * orientations of 90 and 270. For example, at ROTATION_90 (90°) a normal sensor gives (90 −
     * 90) = 0, and a reversed one gives (270 − 90) = 180.
     */
    private fun setCamera() {
        (context as Activity).windowManager.defaultDisplay.also { display ->
            when (display.rotation) {
                Surface.ROTATION_0 -> {
                    if (cameraReversed()) {
                        camera?.setDisplayOrientation(270)
                    } else {
                        camera?.setDisplayOrientation(90)
                    }
                }
                Surface.ROTATION_90 -> {
                    if (cameraReversed()) {
                        camera?.setDisplayOrientation(180)
                    } else {
                        camera?.setDisplayOrientation(0)
                    }
                }
                Surface.ROTATION_180 -> {
                    if (cameraReversed()) {
                        camera?.setDisplayOrientation(90)
                    } else {
                        camera?.setDisplayOrientation(270)
                    }
                }
                Surface.ROTATION_270 -> {
                    if (cameraReversed()) {
                        camera?.setDisplayOrientation(0)
                    } else {
                        camera?.setDisplayOrientation(180)
                    }
                }
            }
        }

    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        permissionRxManager.getCameraPermission()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hasPermission ->
                if (hasPermission) {
                    // Camera.open() takes the first back-facing camera and returns null if there
                    // is none, which is why the calls below use safe calls.
                    camera = Camera.open()
                    // ROTATION_90 and ROTATION_270 are landscape. If the camera or its parameters
                    // are null, the fallback angles 40 and 60 are used.
                    when ((context!! as Activity).windowManager.defaultDisplay.rotation) {
                        Surface.ROTATION_90, Surface.ROTATION_270 -> {
                            requireView().findViewById<MarkerLayout>(R.id.marker_layout).setCameraSettings(
                                Orientation.HORIZONTAL, // if landscape
                                camera?.parameters?.getHorizontalViewAngle() ?: 40.0f,
                                camera?.parameters?.getVerticalViewAngle() ?: 60.0f
                            )
                        }
                        else -> {
                            requireView().findViewById<MarkerLayout>(R.id.marker_layout).setCameraSettings(
                                Orientation.VERTICAL, // if portrait
                                camera?.parameters?.getHorizontalViewAngle() ?: 40.0f,
                                camera?.parameters?.getVerticalViewAngle() ?: 60.0f
                            )
                        }
                    }

                    // The display orientation is set before the preview starts, so the first
                    // frames are already rotated.
                    setCamera()
                    startCamera()
                } else {
                    // Without permission the camera stays null, so surfaceChanged will not try to
                    // start a preview.
                    toast = Toast.makeText(requireContext(), R.string.msg_require_camera, Toast.LENGTH_LONG)
                    toast?.show()
                }
            }, { throw it })

    }

    /**
     * Built on the first onResume, when a context and view exist; the listeners look up the view
     * again on each callback.
     */
    private val azimuthProvider: DeviceOrientationProvider by lazy {
        DeviceOrientationProvider(requireContext(),
            object : DeviceOrientationListener {
                override fun onOrientationChanged(azimuth: Float, pitch: Float) {
                    // Uses whatever coordinates the location subscription last stored, so markers
                    // can be placed from 0.0, 0.0 before a fix arrives.
                    requireView().findViewById<MarkerLayout>(R.id.marker_layout).recalculateMarkers(mMyLatitude, mMyLongitude, azimuth, pitch)
                }
            },
            object : SensorAccuracyListener {
                override fun onAccuracyChanged(accuracy: Int) {
                    // Shown only while accuracy is below HIGH and the user has not yet pressed OK.
                    if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH &&
                        !Preferences.wasCalibrationInfoSeen(requireContext())) {
                        requireView().findViewById<LinearLayout>(R.id.calibration_layout).visibility = View.VISIBLE
                        // MEDIUM gets the medium label and colour; any other value, such as LOW or
                        // UNRELIABLE, falls through to the low ones.
                        val (accuracyText: String, color: Int) = when (accuracy) {
                            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> requireContext().getString(R.string.accuracy_medium) to
                                    ContextCompat.getColor(requireContext(), R.color.medium)
                            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> requireContext().getString(R.string.accuracy_high) to
                                    ContextCompat.getColor(requireContext(), R.color.high)
                            else -> requireContext().getString(R.string.accuracy_low) to
                                    ContextCompat.getColor(requireContext(), R.color.low)
                        }
                        requireView().findViewById<TextView>(R.id.gyroscope_accuracy).text =
                            requireContext().getString(R.string.gyroscope_accuracy, accuracyText)
                        requireView().findViewById<TextView>(R.id.gyroscope_accuracy).setTextColor(color)
                    }
                }
            })
    }

    private fun startCamera() {
        // If setPreviewDisplay throws, the flag stays false, so surfaceChanged will not stop a
        // preview that never started.
        try {
            camera?.setPreviewDisplay(surfaceHolder)
            camera?.startPreview()
            isCameraviewOn = true
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
